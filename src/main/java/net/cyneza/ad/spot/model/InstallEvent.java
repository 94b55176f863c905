package net.cyneza.ad.spot.model;

import java.util.Date;

/**
 * A downloaded app waiting for its install, reported to the ad server once installed.
 */
public class InstallEvent {

	public DownloadInfo downloadInfo;

	public Date startTime;

	public Date endTime;
}
