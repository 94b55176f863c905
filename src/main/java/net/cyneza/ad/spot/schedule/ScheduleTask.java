package net.cyneza.ad.spot.schedule;

import java.util.Date;
import java.util.Map;

/**
 * The play timer of one scheduled ad: which ad it is, when it started and when it plays next.
 */
public class ScheduleTask {

	public String adId;

	public String adType;

	public String trackId;

	private Date startTime;

	private Date nextPlayTime;

	public ScheduleTask(Map<String, String> scheduleData) {
		adId = scheduleData.get("adId");
		adType = scheduleData.get("adType");
		trackId = scheduleData.get("trackId");
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public void setNextPlayTime(Date nextPlayTime) {
		this.nextPlayTime = nextPlayTime;
	}
}
