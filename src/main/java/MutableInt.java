/**
 * A mutable holder for one int value, read with getValue() and replaced with setValue().
 */
public final class MutableInt
{

    public MutableInt(int value)
    {
        this.value = value;
    }

    public final void setValue(int value)
    {
        this.value = value;
    }

    public final int getValue()
    {
        return value;
    }

    int value;
}
