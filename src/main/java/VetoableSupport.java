/*
 * Keeps its own table of vetoable listeners per property name alongside the base class's listeners
 * and fires both. A change whose old value equals the new one fires nothing; otherwise the base
 * listeners are asked first, then this table's listeners for that property. If one of the latter
 * vetoes, both sets are told the change is undone with old and new swapped, and the veto is
 * rethrown.
 */
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public final class VetoableSupport extends VetoableChangeSupport implements Serializable{
    protected Hashtable listeners;
    private Object source;
    
    public VetoableSupport(Object object) {
        super(object);
        source = object;
    }
    
    /**
     * Listeners added here go only into this table, since the override does not call the base
     * class's method.
     */
    public final synchronized void addVetoableChangeListener (String string,VetoableChangeListener listener) {
        // The table is created on first use, so it is null until a listener is added.
        if (listeners == null)
            listeners = new Hashtable ();
        Vector l;
        if (listeners.containsKey(string))
            l = (Vector)listeners.get(string);
        else
            l = new Vector ();
        l.addElement(listener);
        listeners.put(string,l);
    }
    
    public final synchronized void removeVetoableChangeListener (String string,VetoableChangeListener listener) {
        Vector l = null;
        if (listeners == null)
            return;
        else if (listeners != null && listeners.containsKey(string))  {
            l = (Vector)listeners.get(string);
            // A property whose list becomes empty keeps its key, so firing for it still copies an
            // empty list.
            l.removeElement(listener);
        } else
            return;
    }
    
    public final void fireVetoableChange (String string,Object object,Object obj) throws PropertyVetoException {
        Vector v = null;
        Hashtable currentListeners;
        
        if(object != null && object.equals(obj))
            return;
        
        // A veto from a base listener is thrown straight out from here, before this table's
        // listeners run and with no undo event sent.
        super.fireVetoableChange(string,object,obj);
        
        synchronized(this) {
            if (listeners == null || !listeners.containsKey(string) )
                return;
            // The clones let listeners change the table and this property's list during firing.
            currentListeners = (Hashtable)listeners.clone();
            currentListeners.put(string,((Vector)currentListeners.get(string)).clone());
        }
        
        v = (Vector)currentListeners.get(string);
        PropertyChangeEvent event = new PropertyChangeEvent(source,string,object,obj);
        try {
            for (int i = 0;i < v.size(); i++)
                 ((VetoableChangeListener)v.elementAt(i)).vetoableChange(event);
        } catch (PropertyVetoException exception) {
            // On a veto, tell every listener, the base class's too, that the value goes back
            try {
                super.fireVetoableChange(string,obj,object);
            } catch (PropertyVetoException exc) {
            }
            PropertyChangeEvent uev = new PropertyChangeEvent(source,string,obj,object);
            for (int i = 0; i < v.size(); i++) {
                try {
                    ((VetoableChangeListener)v.elementAt(i)).vetoableChange(uev);
                } catch (PropertyVetoException exc) {
                }
            }
            throw exception;
        }
    }
}
