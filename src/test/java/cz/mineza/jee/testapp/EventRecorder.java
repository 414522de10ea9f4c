/*
 * Listens to every application event but keeps only those whose class name ends in DataEvent,
 * appending the name without that suffix and, when the event has a getEntity method, a space and
 * the entity's primary key, so BeforeSaveDataEvent for WR-1 becomes "BeforeSave WR-1".
 */
package cz.mineza.jee.testapp;

import cz.mineza.jee.domain.DomainObject;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

/** Records the data service's events as "BeforeSave KEY", "AfterSaveMany" and so on, and the entities the events carry. */
@Component
public class EventRecorder implements ApplicationListener<ApplicationEvent> {

	public final List<String> events = new ArrayList<String>();
	public final List<DomainObject<?>> entities = new ArrayList<DomainObject<?>>();

	@Override
	public void onApplicationEvent(ApplicationEvent event) {
		String name = event.getClass().getSimpleName();
		if (name.endsWith("DataEvent")) {
			events.add(name.replace("DataEvent", "") + key(event));
		}
	}

	private String key(ApplicationEvent event) {
		try {
			// Events without getEntity give the bare name and add nothing to entities.
			DomainObject<?> entity = (DomainObject<?>) event.getClass().getMethod("getEntity").invoke(event);
			entities.add(entity);
			return " " + entity.getPrimaryKey();
		} catch (ReflectiveOperationException e) {
			return "";
		}
	}
}
