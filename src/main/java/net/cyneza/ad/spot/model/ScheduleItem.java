package net.cyneza.ad.spot.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * An ad handed to the play schedule. scheduleData holds what its ScheduleTask reads.
 */
public class ScheduleItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String clickEffect;

	public String packageName;

	public String imageUrl;

	public HashMap<String, String> scheduleData = new HashMap<String, String>();

	public void setId(String id) {
		scheduleData.put("adId", id);
	}
}
