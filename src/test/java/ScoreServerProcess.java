import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** Runs the stand-in score server, stubs/ScoreServer.java, on a free local port and keeps what it prints. */
class ScoreServerProcess {
	final int port;
	private Process process;
	private final List<String> lines = new ArrayList<String>();

	/** Picks a free port and routes the game's HTTP requests to it, as the README's start command does. */
	ScoreServerProcess() throws Exception {
		// Port 0 lets the system choose a free port; the socket is closed so the server process
		// can bind it.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		// These properties route every later HTTP request in this JVM, the game's and the tests',
		// to that port, even before start() or after stop().
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	void start() throws Exception {
		// The source path is relative, so the tests must run from the project root.
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java",
			String.valueOf(port)).redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
		// This thread drains the output so the process never blocks on a full pipe.
		new Thread() {
			public void run() {
				try {
					for (String line; (line = out.readLine()) != null;) {
						synchronized (lines) {
							lines.add(line);
						}
					}
				} catch (Exception e) {
				}
			}
		}.start();
		// Waits for the startup line so no request arrives before the server listens.
		line("score server on port");
	}

	void stop() throws Exception {
		if (process != null) {
			process.destroy();
			process.waitFor();
		}
	}

	/** The first line printed that starts so, waited for thirty seconds at the most. */
	String line(String start) {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Play.pause(50)) {
			synchronized (lines) {
				for (String line : lines) {
					if (line.startsWith(start)) {
						return line;
					}
				}
			}
		}
		throw new AssertionError("the score server printed no line " + start + ": " + lines);
	}
}
