/*
 * Holds the properties of one named entry as plain fields with paired setters and getters, plus an
 * ordered list of integer items. Apart from the inverted visibility flag and the item list, each
 * setter stores its argument unchanged and each getter returns it.
 */
import java.util.Vector;

public final class Setting {
	// Attributes
	private boolean	active = false;		// should be active
	private int	offset;
	private int	size;
	private int	index;
	private String	name;
	private String	prefix;
	private String	suffix;
	private String	dataFile;
	private char	separator;
	/**
	 * Stored inverted: setVisible(false) sets it to true, so isVisible and isHidden always return
	 * opposite values.
	 */
	private boolean	hidden = false;		// default visibility
	private String	title;
	private String	value;
	private String	description;
	private String	remark;
	private boolean	selected;
	/**
	 * Read and written only through isEnabled and setEnabled.
	 */
	private boolean	found;
	private Vector	items;
	/**
	 * Changed only by setCount; addItem leaves it alone, so it need not match the number of stored
	 * items.
	 */
	private int	count = 0;

	// Constructor
	public Setting()
	{
		// Created here so addItem and getItem work on a fresh instance; the list starts empty.
		items = new Vector();
	}

	// Public accessor function section
	public final void setActive( boolean flag )
	{
		active = flag;
	}

	public final boolean isActive()
	{
		return active;
	}

	public final void setSize( int item )
	{
		size = item;
	}

	public final int getSize()
	{
		return size;
	}

	public final void setName( String theLabel )
	{
		name = theLabel;
	}

	public final String getName()
	{
		return( name );
	}

	public final void setPrefix( String string )
	{
		prefix = string;
	}

	public final String getPrefix()
	{
		return( prefix );
	}

	public final void setSuffix( String string )
	{
		suffix = string;
	}

	public final String getSuffix()
	{
		return( suffix );
	}

	public final void setDataFile( String string )
	{
		dataFile = string;
	}

	public final String getDataFile()
	{
		return( dataFile );
	}

	public final void setCount( int cnt )
	{
		count = cnt;
	}

	public final int getCount()
	{
		return( count );
	}

	public final void setValue( String string )
	{
		value = string;
	}

	public final String getValue()
	{
		return( value );
	}

	public final void setSeparator( char sep )
	{
		separator = sep;
	}

	public final void setEnabled( boolean flag )
	{
		found = flag;
	}

	public final void setTitle( String the_title )
	{
		title = the_title;
	}

	public final void setDescription( String s )
	{
		description = s;
	}

	public final void setRemark( String f )
	{
		remark = f;
	}

	public final void setVisible( boolean flag )
	{
		hidden = !flag;
	}

	public final String getTitle()
	{
		return( title );
	}

	public final String getDescription()
	{
		return( description );
	}

	public final String getRemark()
	{
		return( remark );
	}

	public final char getSeparator()
	{
		return( separator );
	}

	public final boolean isEnabled()
	{
		return found;
	}

	public final boolean isVisible()
	{
		return !hidden;
	}

	public final boolean isHidden()
	{
		return hidden;
	}

	public final boolean isSelected()
	{
		return selected;
	}

	public final void setSelected( boolean what )
	{
		selected = what;
	}

	public final void addItem( int cnt )
	{
		// Items are appended in call order and read back by position through getItem.
		items.add( new Integer(cnt) );
	}

	public final int getItem( int i )
	{
		Integer cnt;

		// An index outside 0 to the item count minus one makes Vector.get throw
		// ArrayIndexOutOfBoundsException.
		cnt = (Integer) items.get( i );
		return cnt.intValue();
	}

	public final void setIndex( int what )
	{
		index = what;
	}

	public final int getIndex()
	{
		return index;
	}

	public final int getOffset()
	{
		return( offset );
	}

	public final void setOffset( int what )
	{
		offset = what;
	}

} // end of Setting
