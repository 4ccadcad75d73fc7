package ikm;

/**
 * The downloaded bytes of one page image.
 */
public final class PageData
{
	/**
	 * The image bytes stay as downloaded until the page is shown.
	 */
	public byte[] data;

	public PageData(byte[] data)
	{
		this.data = data;
	}
}
