package com.meltavia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's data server and for the newspapers' feed hosts, on a free port of this
 * machine, serving one folder. getDB.php?id=N&version=V answers the 4-byte big-endian size and
 * the bytes of the folder's newest "N-W.db" with W above V, or a size of 0; any other path is
 * the folder's file of that name.
 */
public class DataServer
{
	private static final Pattern QUERY = Pattern.compile("id=(\\d+)&version=(-?\\d+)");

	private final HttpServer server;
	private final File folder;

	public DataServer(File folder) throws IOException
	{
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address that MainActivity.DB_url takes: the query goes on with "&version=". */
	public String dbUrl(int appID)
	{
		return url("press/data/getDB.php?id=" + appID);
	}

	public String url(String path)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		if (path.endsWith("/getDB.php"))
		{
			Matcher m = QUERY.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
			File newest = m.find() ? newest(m.group(1), Integer.parseInt(m.group(2))) : null;
			byte[] db = (newest == null) ? new byte[0] : Files.readAllBytes(newest.toPath());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(db.length);
			out.write(db);
			body = bytes.toByteArray();
		}
		else
		{
			File file = new File(folder, path.substring(1));
			if (!file.isFile())
			{
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			body = Files.readAllBytes(file.toPath());
		}
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream os = exchange.getResponseBody())
		{
			os.write(body);
		}
	}

	private File newest(String appID, int version)
	{
		File best = null;
		int bestVersion = version;
		Pattern name = Pattern.compile(Pattern.quote(appID) + "-(\\d+)\\.db");
		File[] files = folder.listFiles();
		for (File f : (files == null) ? new File[0] : files)
		{
			Matcher m = name.matcher(f.getName());
			int fileVersion = m.matches() ? Integer.parseInt(m.group(1)) : bestVersion;
			if (fileVersion > bestVersion)
			{
				best = f;
				bestVersion = fileVersion;
			}
		}
		return best;
	}
}
