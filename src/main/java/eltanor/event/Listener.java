/*
 * Keeps listeners as a singly linked chain of nodes and calls them in order. The static add and
 * remove methods return the chain's new head, so callers must store what they return. The public
 * constructor looks up a named no-argument method on the target, and invoke calls it by
 * reflection.
 */
package eltanor.event;

import java.lang.reflect.Method;

public class Listener {
  private Object target;
  private Method method;
  private Listener next;
  
  public Listener(Object target, String methodName) {
    this.target = target;
    try {
      // getMethod finds only public methods, here one with no parameters; a missing name fails at
      // construction as a RuntimeException.
      method = target.getClass().getMethod(methodName, new Class[0]);
    } catch(Exception e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * For subclasses that find and call their method themselves, overriding invoke.
   */
  protected Listener() {
  }
  
  protected void invoke() throws Exception {
    method.invoke(target, new Object[0]);
  }
  
  /**
   * Walks to the last node and links newOne after it, so listeners run in the order they were
   * added; an empty chain simply becomes newOne.
   */
  public static Listener add(Listener listeners, Listener newOne) {
    if(listeners == null) {
      return newOne;
    }
    for(Listener listener = listeners; ; listener = listener.next) {
      if(listener.next == null) {
        listener.next = newOne;
        break;
      }
    }
    return listeners;
  }
  
  /**
   * Matches by reference: removing the head returns its successor, otherwise the head is returned
   * with the first matching node unlinked, and an absent node changes nothing.
   */
  public static Listener remove(Listener listeners, Listener oldOne) {
    if(listeners == oldOne) {
      return listeners.next;
    }
    for(Listener listener = listeners; listener != null; listener = listener.next) {
      if(listener.next == oldOne) {
        listener.next = oldOne.next;
        break;
      }
    }
    return listeners;
  }
  
  /**
   * Runs from the head to the end; the first failure is wrapped in a RuntimeException and stops
   * the remaining listeners.
   */
  public static void invoke(Listener listeners) {
    for(Listener listener = listeners; listener != null; listener = listener.next) {
      try {
        listener.invoke();
      } catch(Exception e) {
        throw new RuntimeException(e);
      }
    }
  }
}
