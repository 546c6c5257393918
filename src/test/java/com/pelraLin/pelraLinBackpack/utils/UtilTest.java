/*
 * Serves one chunked HTTP answer that breaks off mid-chunk from a loopback socket, points
 * RequestServer there through its server property, and expects request to give null.
 */
package com.pelraLin.pelraLinBackpack.utils;

import static org.junit.Assert.assertNull;

import com.pelraLin.pelraLinBackpack.AppTest;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.junit.Test;

public class UtilTest extends AppTest {

	/** A server whose answer breaks off partway: the copy fails, and so does the request. */
	@Test
	public void answerCutOffPartwayIsAFailedRequest() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Thread answer = new Thread(() -> {
				try (Socket client = socket.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
					while (in.readLine().length() > 0)
						;
					OutputStream out = client.getOutputStream();
					// The chunk header promises 0x40 = 64 bytes but only 13 follow before the
					// connection closes, so the body can never be read whole.
					out.write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n{\"errcode\":1,".getBytes("UTF-8"));
					out.flush();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			answer.start();
			System.setProperty(RequestServer.SERVER_PROPERTY, "http://127.0.0.1:" + socket.getLocalPort());
			assertNull(new RequestServer().request("https://app-server.example/services/login.php",
					new ArrayList<NameValuePair>()));
			// Waits until the server thread has finished before the listening socket closes.
			answer.join();
		}
	}
}
