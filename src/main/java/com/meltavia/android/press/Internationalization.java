/*
 * Looks texts up by one shared index in two parallel tables, taking the Spanish table when the
 * default locale's language is "es" and the English one for any other language.
 */
package com.meltavia.android.press;

import java.util.Locale;

/**
 * The app's texts by index, in Spanish on a Spanish device and in English elsewhere.
 */
public class Internationalization
{
	/**
	 * Index i here must hold the same text as index i in EN; the null slots (12, 14 to 17 and 20)
	 * make getText return null.
	 */
	private static final String[] ES = {
		"Aún no tienes favoritos. Pulsa la estrella de una sección para añadirla.",
		"Escribe una palabra y pulsa el botón para buscar secciones.",
		"No se ha encontrado ninguna sección.",
		"Aviso",
		"La palabra debe tener al menos 2 letras.",
		"Las noticias de los periódicos de Valencia, por secciones.",
		"Categorías",
		"Subcategorías",
		"Periódicos",
		"Favoritos",
		"Volver",
		"Cargando...",
		null,
		"Apoya la aplicación viendo un anuncio",
		null, null, null, null,
		"El servidor no responde.",
		"Continuar con los datos guardados",
		null,
		"Listo",
		"Cargando noticias..."
	};

	private static final String[] EN = {
		"You have no favourites yet. Tap the star of a section to add it.",
		"Type a word and tap the button to search sections.",
		"No section was found.",
		"Notice",
		"The word must have at least 2 letters.",
		"The news of Valencia's newspapers, by section.",
		"Categories",
		"Subcategories",
		"Newspapers",
		"Favourites",
		"Back",
		"Loading...",
		null,
		"Support the app by watching an ad",
		null, null, null, null,
		"The server does not answer.",
		"Go on with the saved data",
		null,
		"Ready",
		"Loading the news..."
	};

	public static String getText(byte index)
	{
		// The locale is read on every call, so a language change shows at the next lookup; an
		// index below 0 or above 22 throws ArrayIndexOutOfBoundsException, while getText((byte) 5)
		// gives the info text that IconBar shows.
		return ("es".equals(Locale.getDefault().getLanguage()) ? ES : EN)[index];
	}
}
