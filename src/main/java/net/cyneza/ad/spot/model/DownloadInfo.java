package net.cyneza.ad.spot.model;

/**
 * The app file being downloaded: its id, and the same id encoded for an address.
 */
public class DownloadInfo {

	public String id;

	public String encodedId;
}
