// Stand-in for the IDE platform's popup on the host: its content, caption and settings; each way of showing it
// puts it at a screen point near its owner; cancelling tells its listeners and disposes it.
package com.intellij.ui.popup;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.ui.popup.JBPopupListener;
import com.intellij.openapi.ui.popup.LightweightWindowEvent;
import com.intellij.openapi.ui.popup.PopupShowOptionsBuilder;
import com.intellij.openapi.ui.popup.PopupShowOptionsImpl;
import com.intellij.openapi.ui.popup.StackingPopupDispatcher;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.CaptionPanel;
import com.intellij.ui.TitlePanel;
import com.intellij.ui.awt.RelativePoint;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AbstractPopup implements JBPopup {
  private final List<JBPopupListener> listeners = new CopyOnWriteArrayList<>();
  private JComponent content = new JPanel();
  private Project project;
  private String caption;
  private Runnable finalRunnable;
  private boolean requestFocus;
  private Dimension size;
  private Point location;
  private boolean ok;
  private boolean canceled;
  private boolean disposed;

  public AbstractPopup() {}

  public AbstractPopup(JComponent content) {
    this.content = content;
  }

  public void addListener(JBPopupListener listener) { listeners.add(listener); }
  public void removeListener(JBPopupListener listener) { listeners.remove(listener); }

  /**
   * Does nothing in this stub, unlike the platform's popup, which shows the given text in a panel
   * under its content.
   */
  public void setAdText(String s, int alignment) {}

  public CaptionPanel getTitle() {
    if (caption == null) return new CaptionPanel();
    TitlePanel panel = new TitlePanel(null, null);
    panel.setText(caption);
    return panel;
  }

  public void setCaption(String title) { caption = title; }
  public boolean isModalContext() { return false; }
  public void setFinalRunnable(Runnable finalRunnable) { this.finalRunnable = finalRunnable; }
  public void setRequestFocus(boolean requestFocus) { this.requestFocus = requestFocus; }
  /**
   * The minimum size is ignored in this stub, unlike the platform's popup, which applies it to the
   * popup's window.
   */
  public void setMinimumSize(Dimension size) {}
  public void setSpeedSearchAlwaysShown() {}
  public void setSpeedSearchEmptyText(String text) {}
  public boolean isVisible() { return location != null && !disposed; }
  public boolean isPersistent() { return false; }
  public boolean canShow() { return location == null && !disposed; }
  public JComponent getContent() { return content; }
  public JComponent getComponent() { return content; }
  public Project getProject() { return project; }
  public void setOk(boolean ok) { this.ok = ok; }
  public boolean isFocused() { return requestFocus && location != null; }
  /**
   * Does nothing in this stub, whereas the platform's popup moves itself so that it fits on the
   * screen.
   */
  public void moveToFitScreen() {}
  public boolean isNativePopup() { return false; }
  public void setShowHints(boolean value) {}
  public void setSize(Dimension size) { this.size = size; }
  public Dimension getSize() { return size; }
  /**
   * Both flags are ignored in this stub: the size always becomes the content's preferred size,
   * where the platform's popup packs only the sides asked for.
   */
  public void pack(boolean width, boolean height) { size = content.getPreferredSize(); }
  public Point getBestPositionFor(DataContext dataContext) { return screenPoint(dataContext.getData(PlatformCoreDataKeys.CONTEXT_COMPONENT), new Point()); }

  protected void beforeShow() { StackingPopupDispatcher.getInstance().onPopupShown(this); }

  private static Point screenPoint(Component owner, Point point) {
    Point result = new Point(point);
    if (owner != null) SwingUtilities.convertPointToScreen(result, owner);
    return result;
  }

  private void showAt(Component owner, Point point) {
    beforeShow();
    location = screenPoint(owner, point);
  }

  public void show(Component owner) { showAt(owner, new Point()); }
  public void show(RelativePoint point) { showAt(point.getComponent(), point.getPoint()); }
  public void showInCenterOf(Component c) { showAt(c, new Point(c.getWidth() / 2, c.getHeight() / 2)); }
  public void showUnderneathOf(Component c) { showAt(c, new Point(0, c.getHeight())); }
  /**
   * The alignment flag is ignored in this stub; the popup is shown just as the one-argument form
   * shows it.
   */
  public void showUnderneathOf(Component c, boolean useAlignment) { showUnderneathOf(c); }
  public void showInBestPositionFor(DataContext dataContext) { location = getBestPositionFor(dataContext); beforeShow(); }
  public void showInBestPositionFor(Editor editor) { show(editor.getContentComponent()); }
  public void showInScreenCoordinates(Component owner, Point point) { showAt(null, point); }
  public void showInFocusCenter() { showAt(null, new Point()); }
  public void showCenteredInCurrentWindow(Project project) { this.project = project; showAt(null, new Point()); }
  public void showImpl(PopupShowOptionsBuilder showOptions) {
    PopupShowOptionsImpl options = showOptions.build();
    showAt(null, new Point(options.getScreenX(), options.getScreenY()));
  }

  public void cancel() { cancel(null); }

  /** Closes the popup: its listeners are told (with whether it closed with OK), then it is disposed. */
  public void cancel(InputEvent e) {
    if (canceled) return;
    canceled = true;
    LightweightWindowEvent event = new LightweightWindowEvent(this, ok);
    for (JBPopupListener listener : listeners) listener.onClosed(event);
    Disposer.dispose(this);
  }

  public void dispose() {
    if (disposed) return;
    disposed = true;
    location = null;
    if (finalRunnable != null) finalRunnable.run();
  }

  public boolean isDisposed() { return disposed; }
}
