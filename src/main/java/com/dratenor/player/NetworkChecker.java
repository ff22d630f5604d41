/*
 * Checks connectivity in three steps and returns the error text of the failing step, or null: some
 * network is available, some network is connected, and a GET to a fixed host connects within the
 * timeouts. On failure it can also show a user-facing message as a toast. The last step does
 * blocking network I/O, which Android forbids on the main thread.
 */
package com.dratenor.player;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NetworkChecker {
  public static String checkNetwork(Activity activity, boolean showToast) {
      NetworkInfo[] allNetworkInfo = ((ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
      List available = new ArrayList();
      List connected = new ArrayList();

      NetworkInfo info;
      for(int index = 0; index < allNetworkInfo.length; ++index) {
        info = allNetworkInfo[index];
        if(info.isAvailable()) {
          available.add(info);
        }
      }

      String error = null;
      String message = "";
      // With no available network the connected list also stays empty, so the next check replaces
      // these texts.
      if(available.size() == 0) {
        error = "No available network device";
        message = "No network device found";
      }

      if(error == null) {
        Iterator iterator = available.iterator();

        while(iterator.hasNext()) {
          info = (NetworkInfo)iterator.next();
          if(info.isConnected()) {
            connected.add(info);
          }
        }
      }

      if(connected.size() == 0) {
        error = "Network device not connected";
        message = "No internet access. Please turn on WIFI or mobile internet.";
      }

      if(error == null && !isInternetAvailable()) {
        error = "Network connection not working";
        message = "Bad internet connection. Please try again later";
      }

      if(showToast && error != null) {
        // Posted to the UI thread because the check itself may run on a worker thread.
        activity.runOnUiThread(new ToastRunnable(activity, message));
      }

      return error;
  }

    /**
     * True only if the connection opens within 5 seconds; the response is never read, and any
     * IOException gives false.
     */
    public static boolean isInternetAvailable() {
      try {
        HttpURLConnection connection = (HttpURLConnection)(new URL("http://m.google.com")).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestMethod("GET");
        connection.connect();
        connection.disconnect();
        return true;
      } catch (MalformedURLException e) {
        return false;
      } catch (IOException e) {
        return false;
      }
    }
}
