/**
 * Pairs a name with a marked state; there are no setters, so both come from the constructor.
 */
public final class NamedFlag
{

	/*! jmeno */
	String name;


	/*! je oznacen */
	boolean marked;

	public NamedFlag(String name, boolean marked)
	{
		this.name = name;
		this.marked = marked;
	}
	
	/*! vraci jmeno */
	public final String getName()
	{
		return name;
	}

	/*! vraci zda je oznacen */
	public final boolean isMarked()
	{
		return marked;
	}

}
