/*
 * Holds one MediaTag so it can travel along as a single packet object.
 */
package unnamed;

/**
 * One RTMP message on its way to the publish client: the tag RtmpTagWriter built.
 */
public class EncodedPacket
{
	private MediaTag event;

	public void setEvent(MediaTag event)
	{
		this.event = event;
	}

	public MediaTag getEvent()
	{
		return event;
	}
}
