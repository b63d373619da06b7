/*
 * Adds its own table of listeners keyed by property name to PropertyChangeSupport.
 * firePropertyChange first lets the base class notify its listeners. It then calls each listener
 * registered here for that name, using an event whose source is the stored source object.
 */
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public final class NamedPropertyChangeSupport extends PropertyChangeSupport
    implements Serializable
{
    /**
     * Created on the first named add. Maps each property name to a Vector of listeners, which may
     * hold the same listener more than once.
     */
    protected Hashtable listenersByProperty;
    private Object source;
    
    public NamedPropertyChangeSupport (Object source)
    {
        super (source);
        this.source = source;
    }
    
    /**
     * Overrides the base class's named registration, so listeners added here live only in this
     * table. A listener is notified once for each time it was added.
     */
    public synchronized void addPropertyChangeListener (String propertyName,
        PropertyChangeListener l)
    {
        if (listenersByProperty == null)
        {
            listenersByProperty = new Hashtable();
        }
        Vector listeners = null;
        if (listenersByProperty.containsKey(propertyName))
        {
            listeners = (Vector)listenersByProperty.get(propertyName);
        }
        else {
            listeners = new Vector();
        }
        listeners.addElement(l);
        listenersByProperty.put(propertyName, listeners);
    }
    
    public synchronized void removePropertyChangeListener (String propertyName,
        PropertyChangeListener l)
    {
        if ((listenersByProperty == null) ||
            (!listenersByProperty.containsKey(propertyName)))
        {
            return;
        }
        Vector listeners = (Vector)listenersByProperty.get(propertyName);
        // Removes only the first occurrence; a list left empty stays in the table.
        listeners.removeElement(l);
        return;
    }
    
    public void firePropertyChange (String propertyName, Object oldValue, Object newValue)
    {
        // Equal non-null values fire nothing. When oldValue is null the change is always sent,
        // even if newValue is also null.
        if ((oldValue != null) && (oldValue.equals(newValue)))
        {
            return;
        }
        // Base-class listeners are notified before the named ones held here.
        super.firePropertyChange(propertyName, oldValue, newValue);
        Hashtable hashtable = null;
        
        synchronized (this)
        {
            if ((listenersByProperty == null) ||
                (!listenersByProperty.containsKey(propertyName)))
                return;
            // The table and this property's list are cloned under the lock so listeners are called
            // without holding it, and may add or remove listeners meanwhile.
            hashtable = (Hashtable) listenersByProperty.clone();
            hashtable.put(propertyName, ((Vector) hashtable.get(propertyName)).clone());
        }
        Vector vector = (Vector) hashtable.get(propertyName);
        PropertyChangeEvent event = new PropertyChangeEvent(source, propertyName, oldValue, newValue);
        
        for (int i = 0; i < vector.size(); i++)
        {
            PropertyChangeListener propertychangelistener;
            propertychangelistener = (PropertyChangeListener)vector.elementAt(i);
            propertychangelistener.propertyChange(event);
        }
    }
}
