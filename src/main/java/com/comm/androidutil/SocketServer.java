/*
 * Runs a blocking TCP accept loop. createSocket binds the port and, on the calling thread, passes
 * each accepted socket to the listener, which then owns it; with no listener the socket is closed
 * at once. closeServer sets the stop flag and closes the server socket, which makes the blocked
 * accept throw and ends the loop.
 */
package com.comm.androidutil;

import java.net.ServerSocket;
import java.net.Socket;

public class SocketServer {

    private boolean isExit = false;
    private ServerSocket mServerSocket;
    private final SocketConnectListener socketConnectListener;


    public SocketServer(SocketConnectListener socketConnectListener) {
        this.socketConnectListener = socketConnectListener;
    }

    public static void main(String[] args) throws Exception {

    }

    public void closeServer() {
        isExit = true;
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (Exception e) {
        }
    }


    public void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }

    public void createSocket(int port) {
        try {
            mServerSocket = new ServerSocket(port);

            // The flag is only seen after accept returns, so stopping depends on closeServer
            // closing the server socket.
            while (!isExit) {
                Socket socket = mServerSocket.accept();

                if (socketConnectListener != null) {
                    socketConnectListener.onConnect(socket);
                } else {
                    closeSocket(socket);
                }
            }
        } catch (Exception e) {
            // Any exception, including the one caused by closeServer, ends the accept loop and
            // createSocket returns.
            e.getMessage();
        }
    }

    public interface SocketConnectListener {

        void onConnect(Socket socket);
    }
}
