package ikm;

/**
 * One page of a gallery: the address of its image and the menu page it opens.
 */
public final class Link
{
	/**
	 * Either field may be null when the page element lacks that attribute.
	 */
	public String address;
	public String target;

	public Link(String address, String target)
	{
		this.address = address;
		this.target = target;
	}
}
