package app.loader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpUtil {

   /**
    * Returns the body of an HTTP GET of url, or null when the request fails. A refused open is
    * tried again until tries reaches three, as PageLoader.fetchXml does.
    */
   public static byte[] fetchBytes(String url, int tries) {
      HttpConnection connection = null;
      InputStream stream = null;

      try {
         connection = (HttpConnection)Connector.open(url);
         // A status other than 200 returns null without reading the body. The finally still closes
         // the connection.
         if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
            return null;
         }

         stream = connection.openInputStream();
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         // The body length is not read from a header. The stream is read in 1 KB chunks until end
         // of stream, so a body of unknown length also works.
         byte[] chunk = new byte[1024];
         int read;
         while((read = stream.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
         }

         return buffer.toByteArray();
      } catch (SecurityException e) {
         // tries 0 and 1 retry and tries 2 gives up, so there are three opens in all. The refused
         // connection is null, so the outer finally closes nothing.
         return tries < 2 ? fetchBytes(url, tries + 1) : null;
      } catch (Exception e) {
         System.out.println(e);
         return null;
      } finally {
         // Runs after every return above, including the one that returns the retry's result.
         close(stream, connection);
      }
   }

   /**
    * Closes what a request or a message connection opened; either may be null.
    */
   public static void close(InputStream stream, Connection connection) {
      if (stream != null) {
         // A failing close is ignored, so closing the stream cannot stop the connection from being
         // closed too.
         try {
            stream.close();
         } catch (Exception e) {
         }
      }

      if (connection != null) {
         try {
            connection.close();
         } catch (Exception e) {
         }
      }
   }
}
