/*
 * Declares an empty class with no fields or methods.
 */
package com.meltavia.android.press;

public class Menu
{
}
