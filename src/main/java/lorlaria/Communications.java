/*
 * Accepts TCP connections on port 1984 in an endless loop and gives each accepted socket to its
 * own Responder thread. If the port cannot be bound, the whole process exits.
 */
package lorlaria;

import java.io.IOException;
import java.net.ServerSocket;

public class Communications {
	public void listen() throws IOException{
		ServerSocket serverSocket = null;
		boolean listening = true;
		try {
			serverSocket = new ServerSocket(1984);
			System.out.println("Listening on port 1984");
		} catch (IOException e) {
			System.err.println("Could not listen on port: 1984." + e);
			System.exit(-1);
		}
		while (listening)
			new Responder(serverSocket.accept()).start();	
		serverSocket.close();
	}
}
