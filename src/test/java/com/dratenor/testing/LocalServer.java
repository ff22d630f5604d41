package com.dratenor.testing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * An HTTP server on this machine for the tests: fixed pages by path (and query), endless WAV
 * streams, and the HTTP proxy that Java's URL connections are pointed at, so that the hosts the
 * code names are answered here.
 */
public class LocalServer implements AutoCloseable {
  private final HttpServer server;
  private final Map<String, byte[]> pages = new ConcurrentHashMap<>();
  private final Map<String, Integer> streams = new ConcurrentHashMap<>();

  public LocalServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
    server.setExecutor(Executors.newCachedThreadPool());
    server.start();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
  }

  public String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  public void page(String pathAndQuery, String text) {
    pages.put(pathAndQuery, text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
  }

  public void page(String pathAndQuery, byte[] data) {
    pages.put(pathAndQuery, data);
  }

  /** An endless 16-bit stereo WAV at this rate, sent in real time until the client leaves. */
  public void stream(String path, int rate) {
    streams.put(path, rate);
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    String query = exchange.getRequestURI().getRawQuery();
    byte[] data = pages.get(query == null ? path : path + "?" + query);
    if (data == null) {
      data = pages.get(path);
    }
    Integer rate = streams.get(path);
    try (OutputStream out = exchange.getResponseBody()) {
      if (rate != null) {
        exchange.sendResponseHeaders(200, 0);
        out.write(wavHeader(rate, Integer.MAX_VALUE - 64));
        byte[] tenth = tone(rate, rate / 10);
        for (int i = 0; i < 1200; i++) {
          out.write(tenth);
          out.flush();
          Thread.sleep(100);
        }
      } else if (data != null) {
        exchange.sendResponseHeaders(200, data.length);
        out.write(data);
      } else {
        exchange.sendResponseHeaders(404, -1);
      }
    } catch (IOException | InterruptedException e) {
      // the client went away
    }
  }

  @Override
  public void close() {
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
    server.stop(0);
  }

  /** A WAV file of 16-bit stereo tone. */
  public static byte[] wav(int rate, int frames) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.writeBytes(wavHeader(rate, frames * 4));
    out.writeBytes(tone(rate, frames));
    return out.toByteArray();
  }

  static byte[] wavHeader(int rate, int dataBytes) {
    ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
    b.put("RIFF".getBytes()).putInt(36 + dataBytes).put("WAVEfmt ".getBytes()).putInt(16)
        .putShort((short) 1).putShort((short) 2).putInt(rate).putInt(rate * 4)
        .putShort((short) 4).putShort((short) 16).put("data".getBytes()).putInt(dataBytes);
    return b.array();
  }

  static byte[] tone(int rate, int frames) {
    ByteBuffer b = ByteBuffer.allocate(frames * 4).order(ByteOrder.LITTLE_ENDIAN);
    for (int i = 0; i < frames; i++) {
      short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate));
      b.putShort(s).putShort(s);
    }
    return b.array();
  }

  /** Polls the condition every 20 ms; false if it is still unmet after the timeout. */
  public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
    long end = System.currentTimeMillis() + timeoutMillis;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        return false;
      }
      Thread.sleep(20);
    }
    return true;
  }
}
