/*
 * Dispatches string-keyed events to listeners registered per event type. subscribe creates the
 * list for an unseen type, while unsubscribe and notify do nothing for one. notify calls each
 * listener in subscription order on the caller's thread.
 */
package ralnotra.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventManagerG
{
	/**
	 * A listener subscribed twice sits in its list twice and is called twice per notify; remove
	 * drops one occurrence.
	 */
	Map<String, List<EventListenerG>> listeners = new HashMap<String, List<EventListenerG>>();

    public EventManagerG() {}
    
    /**
     * Pre-registering types only creates empty lists, so notify on them calls nothing, just as for
     * unknown types.
     */
    public EventManagerG(String... eventTypes)
    {
	for (String eventType: eventTypes)
		listeners.put(eventType, new ArrayList<EventListenerG>());
    }

    public void subscribe(String eventType, EventListenerG listener)
    {
        if (!listeners.containsKey(eventType)) listeners.put(eventType, new ArrayList<EventListenerG>());
        
        List<EventListenerG> listEventListener = listeners.get(eventType);
        listEventListener.add(listener);
    }

    public void unsubscribe(String eventType, EventListenerG listener)
    {
	if (!listeners.containsKey(eventType)) return;
	
        List<EventListenerG> listEventListener = listeners.get(eventType);
        listEventListener.remove(listener);
    }

    public void notify(Object source, String eventType, Object obj)
    {
	if (!listeners.containsKey(eventType)) return;
	
        List<EventListenerG> listEventListener = listeners.get(eventType);
        for (EventListenerG listener : listEventListener)
        {
            listener.onEventG(source, eventType, obj);
        }
    }
    
    public interface EventListenerG
    {
        void onEventG(Object source, String eventType, Object obj);
    }
}
