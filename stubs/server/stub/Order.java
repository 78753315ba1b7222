// Part of the stand-in for the box and the portal servers, which can't be had here (see README).
package stub;

import java.util.List;

/** A download the portal took for one box, waiting for the box to pull it (NOTIFYTASKGET). */
public class Order {
	/** "movie" or "tv". */
	public String type;
	public String code;
	public String title;
	/** Episode numbers for a series; empty for a movie. */
	public List<Integer> episodes;
}
