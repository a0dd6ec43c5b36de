// Stand-in for the publisher's more-apps web service (api.publisher.example:8080/service): on loopback, answers getGameInfo from the games it holds and serves their icons and packages.
package example.publisher.service;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class MoreAppsService {

	private static class Game {
		String id, language, name, remark, moreURL;
		long infoDate;
		int sequence;
		byte[] icon, apk;
		boolean deleted;
	}

	private final Map<String, Game> mGames = new LinkedHashMap<String, Game>();
	private final HttpServer mServer;

	public MoreAppsService() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/service", this::handle);
		mServer.start();
	}

	/** The address to give the plug-in (system property "moreapps.serviceUrl"). */
	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/service";
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Adds a game or replaces it; clients holding an older infoDate get it again. */
	public synchronized void add(String id, String language, long infoDate, String name, String remark,
			int sequence, String moreURL, byte[] icon, byte[] apk) {
		Game g = new Game();
		g.id = id;
		g.language = language;
		g.infoDate = infoDate;
		g.name = name;
		g.remark = remark;
		g.sequence = sequence;
		g.moreURL = moreURL;
		g.icon = icon;
		g.apk = apk;
		mGames.put(id, g);
	}

	/** Marks a game deleted: clients that still list it are told to drop it. */
	public synchronized void delete(String id) {
		mGames.get(id).deleted = true;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/service".length());
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		byte[] body = null;
		synchronized (this) {
			if (path.equals("/more.do") && "getGameInfo".equals(query.get("method"))) {
				body = gameInfo(query.get("lang"), query.get("gameStr")).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/icons/") && path.endsWith(".png")) {
				Game g = mGames.get(path.substring(7, path.length() - 4));
				body = g == null ? null : g.icon;
			} else if (path.startsWith("/packages/") && path.endsWith(".apk")) {
				Game g = mGames.get(path.substring(10, path.length() - 4));
				body = g == null || g.deleted ? null : g.apk;
			}
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.sendResponseHeaders(200, body.length);
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.close();
		}
		ex.close();
	}

	/**
	 * One element per game of that language that the client lacks or holds with an older date, and
	 * one with InfoDate -1 per deleted game that it still holds. gameStr is "GameID,InfoDate;...".
	 */
	private String gameInfo(String language, String gameStr) {
		Map<String, Long> held = new HashMap<String, Long>();
		if (gameStr != null && gameStr.length() > 0) {
			for (String item : gameStr.split(";")) {
				String[] f = item.split(",");
				held.put(f[0], Long.parseLong(f[1]));
			}
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Games>");
		for (Game g : mGames.values()) {
			if (!g.language.equalsIgnoreCase(language)) {
				continue;
			}
			Long date = held.get(g.id);
			if (g.deleted) {
				if (date != null) {
					sb.append("<Game GameID=\"").append(xml(g.id)).append("\" InfoDate=\"-1\"/>");
				}
			} else if (date == null || date < g.infoDate) {
				// the client reads the children by position
				sb.append("<Game GameID=\"").append(xml(g.id)).append("\" InfoDate=\"").append(g.infoDate)
						.append("\"><Name>").append(xml(g.name)).append("</Name><Remark>").append(xml(g.remark))
						.append("</Remark><Icon>/icons/").append(xml(g.id)).append(".png</Icon><DownURL>/packages/")
						.append(xml(g.id)).append(".apk</DownURL><MoreURL>").append(xml(g.moreURL))
						.append("</MoreURL><Sequence>").append(g.sequence).append("</Sequence><Language>")
						.append(xml(g.language)).append("</Language></Game>");
			}
		}
		return sb.append("</Games>").toString();
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
