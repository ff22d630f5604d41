package com.dratenor.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import com.dratenor.metadata.Player;
import com.dratenor.metadata.Programme;
import com.dratenor.radioplayer.XPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Plays a station on the worker thread: prepare opens a stream URL through XPlayer, and work
 * writes the decoded PCM to an AudioTrack.
 */
public class RadioPlayer extends BackgroundWorker {
  AudioTrack audioTrack = null;
  int sampleRate;

  /***
   * Currently selected station
   */
  Station currentStation = null;

  /***
   * Station last played, or null if non has beeen played
   * during current run.
   */
  Station previousStation = null;

  /**
   * Station requested while another is running; onFinished starts it after the current run stops.
   */
  Station pendingStation = null;

  /***
   * Alternative stream sources(mount points) for the radio station,
   * tried in turn when connecting. [0] is the one in use.
   */
  String[] streamUrls = null;
  String activeUrl = null;

  boolean started = false;

  public Programme[] recentProgrammes = new Programme[3];

  Player programmeStore;
  HttpURLConnection connection;
  InputStream stream;


  /**
   * Constructor
   * @param programmeStore Data storage for programme listing
   * @param initialStation The player start playing
   */
  public RadioPlayer(Player programmeStore, Station initialStation) {
    this.programmeStore = programmeStore;
      this.currentStation = initialStation;
    XPlayer.init();
  }



  /**
   * Read timeout is 10 s and connect timeout is 15 s; used only to fetch playlist files.
   */
  private HttpURLConnection openConnection(URL url) throws IOException {
    HttpURLConnection connection = (HttpURLConnection)url.openConnection();
    connection.setReadTimeout(10000);
    connection.setConnectTimeout(15000);
    connection.setRequestMethod("GET");
    connection.setDoInput(true);
    return connection;
  }

  /**
   * Moves the first URL to the end in place, so {a, b, c} becomes {b, c, a}; arrays of length 0 or
   * 1 are unchanged.
   */
  private void rotateUrls(String[] urls) {
    if(urls.length > 1) {
      String first = urls[0];
      for(int i = 0; i < urls.length - 1; i++) {
        urls[i] = urls[i + 1];
      }

      urls[urls.length - 1] = first;
    }
  }

  private void createAudioTrack(int streamSampleRate) {
    System.out.println("AudioCreate()");
    // Four bytes per stereo 16-bit frame; 2000 ms at 44100 Hz gives 352,800 bytes, raised to the
    // platform minimum if that is larger.
    final int scaleFactor_BytesPerSecond = 4 * streamSampleRate;
    final int network_AudioBuffer_Ms = 2000;
    int dataLength = scaleFactor_BytesPerSecond * network_AudioBuffer_Ms / 1000;
    int minBufSize = AudioTrack.getMinBufferSize(streamSampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
    int bufferSize = dataLength >= minBufSize? dataLength : minBufSize;
    int streamType = AudioManager.STREAM_MUSIC;
    int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
    int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    int mode = AudioTrack.MODE_STREAM;
    audioTrack = new AudioTrack(streamType, streamSampleRate, channelConfig, audioFormat, bufferSize, mode);
    System.out.println("rate=" + streamSampleRate + " buf=" + bufferSize);
  }

  private void releaseAudioTrack() {
    audioTrack.release();
  }

  /***
   * Play the specified station.
   * @param station Radio station to play
   * @return null on success, textual explanation on failure
   */
    public synchronized String play(Station station) {
    String error = null;
    if(station == null) {
      error = "Station is null";
    } else if(super.getState() == 1) {
      this.previousStation = this.currentStation;
      this.currentStation = station;
      error = super.start();
    } else if(this.currentStation != null && station.id.equals(this.currentStation.id)) {
      error = "Alreading running";
    } else {
      this.pendingStation = station;
      error = super.stop();
    }

    return error;
  }

  @Override
  protected void setState(int stateId) {
    Log.d("Player", "state = " + stateId);
    super.setState(stateId);
  }

  /***
   * Return programme information for requested offset of
   * stations current programme.
   * @param offset  The offset relative to current programme of the station.
   * @return null if no informationis available yet or player is not running
   */
  public Programme getProgramme(int offset) {
      if (this.currentStation == null)
          return null;

      // Time spent paused is subtracted, so the programme lookup follows the playback position
      // rather than the wall clock.
      long currentTime = System.currentTimeMillis() - super.getPausedMillis();
      return this.programmeStore.getHistory(this.currentStation.id, offset, currentTime);
  }

   /***
   * Called before real work is started.
   * Useful for preparing thread local stuff in derived classes.
   * NOTE: It occurs in the context of the worker thread.
   * @return null on success, textual explanation on failure
   */
  @Override
  protected String prepare()
  {
    // -1 means the rate is unknown until work reads it from XPlayer.
    this.sampleRate = -1;
    super.setStatus(null);

    for(int i=0; i<this.recentProgrammes.length; ++i)
      this.recentProgrammes[i] = null;

    String error = null;
    // Without a streamType, streamUrl is played directly. Cached tokens from an earlier successful
    // connect skip the playlist fetch.
    if(this.currentStation.streamType == null) {
    this.streamUrls = new String[]{currentStation.streamUrl};
    }
    else {
      if(this.currentStation.tokens != null) {
        this.streamUrls = this.currentStation.tokens;
      } else {
        URL url = null;

          try {
            url = new URL(this.currentStation.streamUrl);
          } catch (MalformedURLException e) {
            e.printStackTrace();
            error = "Unexpected error: MalformedURL '" + this.currentStation.id + "'";
          }

        if(error == null && !this.isStopRequested()) {
          try {
            this.connection = this.openConnection(url);
          } catch (IOException e) {
            e.printStackTrace();
            error = "Unexpected error: MalformedURL 2";
          }
        }

        if(error == null && !this.isStopRequested()) {
          try {
            this.connection.connect();
          } catch (IOException e) {
            e.printStackTrace();
            // Tells a down server apart from a device with no network, for the message shown.
            if(NetworkChecker.checkNetwork(AppState.mainActivity, true) == null) {
              error = "Channel unavailable, please try again later";
            } else {
              error = "No internet access";
            }
          }
        }

        if(error == null && !this.isStopRequested()) {
          try {
            this.stream = this.connection.getInputStream();
          } catch (IOException e) {
            e.printStackTrace();
            error = "Channel down or busy, please try again later";
          }
        }

        this.streamUrls = null;
        if(error == null && !this.isStopRequested()) {
          try {
              this.streamUrls = PlaylistParser.parsePlaylist(currentStation.streamType, currentStation.streamUrl, stream);

          } catch (XmlPullParserException e) {
            e.printStackTrace();
            error = "Channel error \'" + currentStation.id + "\', pls notify developer";
          } catch (IOException e) {
            e.printStackTrace();
            error = "Connection broken, please try again later";
          }
        }

      }
    }

    boolean connectFailed = true;
    if(error == null && !this.isStopRequested()) {
      // Each attempt uses entry 0 and then rotates the list, so every URL is tried once in order,
      // and a success leaves the working URL first.
      for(int i = 0; i < this.streamUrls.length && !this.isStopRequested(); ++i) {
        String candidateUrl = this.streamUrls[0];
        if(candidateUrl.startsWith("mms://")) {
          candidateUrl = "mmsh://" + candidateUrl.substring("mms://".length());
        }

        if(i == 0) {
          super.setStatus("Connecting to " + this.currentStation.name + "...");
        } else {
          super.setStatus("Error. Trying alternative server " + i + "...");
        }

        if(XPlayer.openUrl(candidateUrl) == 0) {
          this.activeUrl = candidateUrl;
          // Caches the list with the working URL first, so the next play of this station skips the
          // playlist fetch.
          this.currentStation.tokens = this.streamUrls;
          connectFailed = false;
          break;
        }

        this.rotateUrls(this.streamUrls);
        if(this.streamUrls.length > 1 && !this.isStopRequested()) {
          super.logError("Failed to open url: \"" + candidateUrl + "\" " + (i + 1) + " of " + this.streamUrls.length);
        }

          XPlayer.closeUrl();
      }

      super.setStatus(null);
      if(connectFailed && !this.isStopRequested()) {
        if(NetworkChecker.checkNetwork(AppState.mainActivity, true) == null) {
          error = "Cant connect to radio server, please try again later";
        } else {
          error = "No internet access.";
        }
      }
    }

    if(error != null) {
      super.setTitle(error);
      // Any failure drops the cached list so the next attempt fetches the playlist again.
      this.currentStation.tokens = null;
    }

    // The stream and connection are needed only for the playlist, so they are released before
    // playback whether or not prepare succeeded.
    if(this.stream != null) {
      try {
        this.stream.close();
      } catch (IOException e) {
      } finally {
        this.stream = null;
      }
    }

    if(this.connection != null) {
      this.connection.disconnect();
      this.connection = null;
    }

    return error;
  }

  /**
   * Real work is done here.
   * NOTE: It occurs in the context of the worker thread.
   * @return null on success, textual explanation on failure
   */
  @Override
  protected String work() {
    super.setStatus(null);
    this.sampleRate = XPlayer.getRate();
    // Half a second of stereo 16-bit audio: at 44100 Hz, 4 x 44100 x 500 / 1000 = 88,200 bytes.
    int dataLength = 4 * this.sampleRate * 500 / 1000;
    byte[] audioBuffer = new byte[dataLength];

      this.programmeStore.register(this.currentStation.id, this.currentStation.metaType, this.currentStation.metaUrl, true);
      this.createAudioTrack(this.sampleRate);
      String workerError = null;
    try {
      // Waits one 500 ms interval if the track is not yet initialized; a failure in play() is only
      // logged.
      if (!isStopRequested() && audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
        try {
          Thread.sleep(500);
        } catch (InterruptedException e) {
        }
      }
      audioTrack.play();
    }
    catch (RuntimeException runtimeException) {
      runtimeException.printStackTrace();
    }

    while (workerError == null && !isStopRequested()) {
      if (checkPaused())
        break;

      int bytesRead = XPlayer.getRawData(audioBuffer);

      if (bytesRead >= 0) {
        // The return value is treated as a count of 4-byte frames (two 16-bit channels).
        bytesRead *= 4; //Our audio buffer is currently 16-bit
        int bytesWritten = 0;
        while (bytesWritten < bytesRead) {
          // Checked between writes so a stop is not held up by a long run of writes.
          if (checkPaused())
            break;

          int bytesToWrite = bytesRead - bytesWritten;
          // A partial write goes on from where it stopped; a negative result is an output error.
          int written = audioTrack.write(audioBuffer, bytesWritten, bytesToWrite);
          if (written < 0) {
            workerError = "Audio output failed";
            break;
          }
          bytesWritten += written;
        }
      } else {
        // A negative read means the stream dropped. It reconnects to activeUrl up to 30 times, 2 s
        // apart, which is at least 60 s in all.
        for (int retries = 0; !isStopRequested() && retries < 30; ++retries) {
          super.setStatus("Connection down. Retrying " + (retries + 1) + "...");
          XPlayer.closeUrl();
          try {
            Thread.sleep(2000);
          } catch (InterruptedException e) { //Interrupted to stop
          }
          if (checkPaused())
            break;
          int errorCode = XPlayer.openUrl(this.activeUrl);
          if (errorCode == 0) {
            workerError = null;
            break;
          }
          else if (retries >= 30 - 1) {
            workerError = "Failed to reconnect";
            break;
          }
        }

        super.setStatus(null);
      }

      if (checkPaused()) {
        break;
      }
    }

    // Reached on every exit, whether by stop, a failed reconnect or an output error, so the track,
    // monitoring and URL are always released here.
    releaseAudioTrack();
    this.programmeStore.release(this.currentStation.id);
    XPlayer.closeUrl();
    return workerError;
  }

  /**
   * Called when a pause is requested.
   * You should stop or suspend any other actions, related
   * to workers good behavior.
   */
  @Override
  protected void onPauseRequested() {
    // Runs on the caller's thread, not the worker. Pausing the track silences output at once while
    // the worker blocks in handlePause.
    if (audioTrack != null) {
      try {
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
          audioTrack.pause();
        }
      }
      catch(Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Called before the worker is on the pause state.
   */
  @Override
  protected void onPausing() {
  }

  /**
   * Called right before worker is continued
   */
  @Override
  protected void onResumeRequested() {
  }

  /**
   * Called right after worker is continued
   */
  @Override
  protected void onResumed() {
      // Restarts output only if the track was paused and no stop has arrived.
      try {
          if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED && !isStopRequested())
              audioTrack.play();
      }
      catch (RuntimeException e) {
          e.printStackTrace();
      }
  }

  /***
   * Stop current playing station.
   */
  @Override
  protected void onStopRequested()
  {
    // Runs on the calling thread. Pausing the track silences output at once, and closing the
    // stream and connection ends any playlist read in progress.
    XPlayer.cancelOperation();

    try {
      if (audioTrack != null)
        if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
            audioTrack.pause();


      if (stream != null)
        try { stream.close(); } catch (Exception ex) {}

      if (connection != null)
        connection.disconnect();
    }
    catch (RuntimeException ex) {
        ex.printStackTrace();
    }

  }

    /**
   * Called right after real work is done.
   * Useful for cleaning up thread local stuff in derived classes.
   * NOTE: It occurs in the context of the worker thread.
   */
  @Override
  protected void cleanup() {
  }

  /**
   * Called after the worker has returned to the stopped state;
   * starts the station requested while the previous one was playing.
   */
  @Override
  protected void onFinished()
  {
      // Cleared before play so the new run does not start the same station again.
      if (pendingStation != null) {
          Station station = pendingStation;
          pendingStation = null;
          play(station);
      }
  }



  /**
   * Returns -1 between prepare and the point where work reads the rate.
   */
  public int getSampleRate() {
    return sampleRate;
  }

  public Station getPreviousStation() {
    return previousStation;
  }

  public Station getCurrentStation() {
    return currentStation;
  }
}
