// Stand-in for the Paper API (stubs/, not the real one): base of every event.
package org.bukkit.event;

public abstract class Event {
}
