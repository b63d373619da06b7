/*
 * Keeps a named list of DataTable column indices sorted in ascending order of each column's
 * weight. It also holds an enabled flag and a low/high value pair. Both values start as NaN and
 * stay so until they are set.
 */
import java.util.Vector;

public final class AttributeRanking
{
	boolean enabled = false;
	String name;
	double lowValue;
	double highValue;
	Vector indices = new Vector(2);
	private DataTable table;

	public AttributeRanking(String name, DataTable table)
	{
		this.name = name;
		this.lowValue = Double.NaN;
		this.highValue = Double.NaN;
		this.table = table;
	}

	public final int indexAt(int index)
	{
		Integer tmpInt = (Integer)indices.get(index);
		return tmpInt.intValue();
	}

	public final void clearIndices()
	{
		indices.clear();
	}

	/**
	 * Inserts index before the first stored entry with a greater weight, or appends it; an empty
	 * list or a NaN weight always appends. Example: stored weights 0.2 and 0.5, adding 0.3 gives
	 * 0.2, 0.3, 0.5. Returns false when a NaN-weight entry is reached before the insertion point,
	 * or when a NaN index is appended behind a non-NaN first entry.
	 */
	public final boolean addIndex(int index)
	{
		int length = count();
		boolean flag = false;
		boolean flag2=false;
		double dTest;

		if (Double.isNaN(dTest=table.getColumnWeight(index)) || length == 0)
		{
			if (length > 0)
			{
				Integer tempInt = (Integer)indices.get(0);
				if (!Double.isNaN(dTest=table.getColumnWeight(tempInt.intValue())))
					flag2 = true;

			}
			indices.addElement(new Integer(index));

			if(!flag2)
				return true;

			return false;

		}

		double dValue=table.getColumnWeight(index);

		// The scan stops once index is placed or a NaN entry is met; comparing with NaN is false,
		// so nothing is inserted there.
		for (int i=0; i<length && !flag && !flag2; i++)
		{
			Integer anInt = (Integer)indices.get(i);
			double anotherValue;

			if (Double.isNaN((anotherValue=table.getColumnWeight(anInt.intValue()))))
				flag2=true;

			if(anotherValue > dValue )
			{
				indices.add(i, new Integer(index));
				flag = true;

			}

		}

		if (!flag)
			indices.addElement(new Integer(index));

		if(!flag2)
			return true;

		return false;

	}

	public final int count()
	{
		return indices.size();
	}

	public final String getName()
	{
		return name;
	}

	public final void setLowValue(double value)
	{
		lowValue = value;
	}

	public final void setHighValue(double value)
	{
		highValue = value;
	}

	public final double getLowValue()
	{
		return lowValue;
	}

	public final double getHighValue()
	{
		return highValue;
	}

	public final void setName(String value)
	{
		name = value;
	}

	public final void setEnabled(boolean value)
	{
		enabled = value;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

}
