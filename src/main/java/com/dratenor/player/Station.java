package com.dratenor.player;

/**
 * One radio station of the shipped station list.
 */
public class Station {
  public String id;
  public String name;
  public String slogan;
  public String language;
  public String website;
  /** Playlist type for PlaylistParser; null plays streamUrl directly. */
  public String streamType;
  public String streamUrl;
  /** Stream URLs cached by RadioPlayer after a successful connect, the working one first. */
  public String[] tokens;
  /** Metadata source type for Player.register, and its URL or id. */
  public String metaType;
  public String metaUrl;
  String category;
}
