package cz.mineza.jee.testapp;

import cz.mineza.jee.domain.DomainObject;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

/** Records the data service's events as "BeforeSave KEY", "AfterSaveMany" and so on. */
@Component
public class EventRecorder implements ApplicationListener<ApplicationEvent> {

	public final List<String> events = new ArrayList<String>();

	@Override
	public void onApplicationEvent(ApplicationEvent event) {
		String name = event.getClass().getSimpleName();
		if (name.endsWith("DataEvent")) {
			events.add(name.replace("DataEvent", "") + key(event));
		}
	}

	private static String key(ApplicationEvent event) {
		try {
			return " " + ((DomainObject<?>) event.getClass().getMethod("getEntity").invoke(event)).getPrimaryKey();
		} catch (ReflectiveOperationException e) {
			return "";
		}
	}
}
