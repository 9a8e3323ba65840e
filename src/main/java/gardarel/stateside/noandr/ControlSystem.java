/*
 * Registers states by class and collaborators by type, and serves both as the machine and as the
 * execution handed to each state. A request queues a state class with its command. The running
 * flag lets one caller drain the queue while any later request only enqueues.
 */
package gardarel.stateside.noandr;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

/**
 * A machine with its collaborators. Transitions are queued and run one after another on the
 * thread that requested the first one, so a state's onCommand never nests inside another's.
 */
public class ControlSystem implements Machine, CommandExecution {
	private final Map<Class<?>, Object> collaborators = new HashMap<>();
	private final Map<Class<?>, ControlState> states = new HashMap<>();
	private final ArrayDeque<Object[]> transitions = new ArrayDeque<>();
	private volatile ControlState current = START;
	private boolean running;

	public synchronized <T> ControlSystem addCollaborator(Class<T> type, T collaborator) {
		collaborators.put(type, collaborator);
		return this;
	}

	public synchronized <T> T getCollaborator(Class<T> type) {
		return type.cast(collaborators.get(type));
	}

	@Override
	public ControlSystem getSystem() {
		return this;
	}

	@Override
	public synchronized <T extends ControlState> T managed(T state) {
		// Keyed by runtime class, so a second instance of the same class replaces the first.
		states.put(state.getClass(), state);
		return state;
	}

	@Override
	public synchronized <T extends ControlState> T managed(Class<T> superStateClass) {
		// Returns the first instance found in map order, so asking by a supertype finds a subclass
		// state; returns null if none matches.
		for (ControlState state : states.values()) {
			if (superStateClass.isInstance(state)) return superStateClass.cast(state);
		}
		return null;
	}

	@Override
	public ControlState getCurrentState() {
		return current;
	}

	@Override
	public boolean isDifferentState(ControlState expectedState) {
		return current != expectedState;
	}

	@Override
	public void requestTransitionTo(Class<? extends ControlState> stateClass, Object command) {
		synchronized (this) {
			transitions.add(new Object[]{stateClass, command});
			// Another frame is already draining, possibly an outer onCommand on this thread, and
			// it will run this entry.
			if (running) return;
			running = true;
		}
		while (true) {
			Object[] next;
			synchronized (this) {
				next = transitions.poll();
				if (next == null) {
					running = false;
					return;
				}
			}
			try {
				ControlState state = managed((Class<? extends ControlState>) next[0]);
				if (state == null) throw new IllegalStateException("Not managed: " + next[0]);
				current = state;
				if (next[1] != null) state.onCommand(next[1], this);
			} catch (RuntimeException | Error e) {
				// The flag is cleared so later requests can drain again; entries still queued run
				// at the next request.
				synchronized (this) {
					running = false;
				}
				throw e;
			}
		}
	}
}
