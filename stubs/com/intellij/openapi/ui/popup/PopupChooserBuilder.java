// Stand-in for the IDE platform's builder of a chooser popup over a list, table or tree: a setter keeps its value under
// its option's name when something reads it; the popup built shows the chooser in a scroll pane with the title, focus and listeners set.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.ui.GenericListComponentUpdater;
import com.intellij.openapi.util.Computable;
import com.intellij.ui.ActiveComponent;
import com.intellij.ui.JBSplitter;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.popup.AbstractPopup;
import com.intellij.util.Consumer;
import com.intellij.util.Function;
import com.intellij.util.Processor;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PopupChooserBuilder<T> implements IPopupChooserBuilder<T> {
  private final JComponent chooser;
  private final List<JBPopupListener> listeners = new ArrayList<>();
  private final Map<String, Object> options = new HashMap<>();

  @SuppressWarnings("unchecked")
  private <V> V get(String key, V defaultValue) { return (V)options.getOrDefault(key, defaultValue); }

  private PopupChooserBuilder<T> set(String key, Object value) { options.put(key, value); return this; }

  public PopupChooserBuilder(JList<T> list) { chooser = list; }
  public PopupChooserBuilder(JTable table) { chooser = table; }
  public PopupChooserBuilder(JTree tree) { chooser = tree; }

  public PopupChooserBuilder<T> setTitle(String title) { return set("title", title); }
  /**
   * The chosen-item callback is dropped here, so choosing an item runs nothing; the platform
   * builder keeps it and calls it when an item is chosen.
   */
  public IPopupChooserBuilder<T> setItemChosenCallback(Consumer<? super T> callback) { return this; }
  public IPopupChooserBuilder<T> setItemsChosenCallback(Consumer<? super Set<T>> callback) { return this; }
  public PopupChooserBuilder<T> setItemChosenCallback(Runnable callback) { return this; }
  public PopupChooserBuilder<T> setSouthComponent(JComponent cmp) { return set("southComponent", cmp); }
  public PopupChooserBuilder<T> setCouldPin(Processor<? super JBPopup> callback) { return this; }
  public PopupChooserBuilder<T> setRequestFocus(boolean requestFocus) { return set("requestFocus", requestFocus); }
  /**
   * Resizable, movable, dimension-service and minimum-size settings are ignored in this stub,
   * while the platform builder applies them to the popup it creates.
   */
  public PopupChooserBuilder<T> setResizable(boolean forceResizable) { return this; }
  public PopupChooserBuilder<T> setMovable(boolean forceMovable) { return this; }
  public PopupChooserBuilder<T> setDimensionServiceKey(String key) { return this; }
  public PopupChooserBuilder<T> setUseDimensionServiceForXYLocation(boolean use) { return this; }
  public PopupChooserBuilder<T> setCommandButton(ActiveComponent commandButton) { return this; }
  public PopupChooserBuilder<T> setModalContext(boolean modalContext) { return this; }
  public PopupChooserBuilder<T> setMinSize(Dimension dimension) { return this; }
  public PopupChooserBuilder<T> registerKeyboardAction(KeyStroke keyStroke, ActionListener actionListener) {
    chooser.registerKeyboardAction(actionListener, keyStroke, JComponent.WHEN_FOCUSED);
    return this;
  }
  public PopupChooserBuilder<T> setCancelKeyEnabled(boolean enabled) { return this; }
  /**
   * The cancel callback is dropped here; the platform popup asks it before closing and stays open
   * when it answers false.
   */
  public PopupChooserBuilder<T> setCancelCallback(Computable<Boolean> callback) { return this; }
  public PopupChooserBuilder<T> setCancelOnClickOutside(boolean cancelOnClickOutside) { return this; }
  public PopupChooserBuilder<T> setSettingButton(Component button) { return this; }
  public PopupChooserBuilder<T> addListener(JBPopupListener listener) { listeners.add(listener); return this; }
  /**
   * The namer is only stored for getItemsNamer in this stub, and createPopup adds no filter,
   * unlike the platform builder, which filters the shown items by the names it gives.
   */
  public PopupChooserBuilder<T> setFilteringEnabled(Function<Object, String> namer) { return set("namer", namer); }
  public PopupChooserBuilder<T> setNamerForFiltering(Function<? super T, String> namer) { return set("namer", namer); }
  public PopupChooserBuilder<T> setFilterAlwaysVisible(boolean state) { return this; }
  public PopupChooserBuilder<T> setAutoSelectIfEmpty(boolean autoSelect) { return this; }
  public IPopupChooserBuilder<T> setSelectionMode(int selection) {
    if (chooser instanceof JList<?> list) list.setSelectionMode(selection);
    else if (chooser instanceof JTable table) table.setSelectionMode(selection);
    return this;
  }
  public IPopupChooserBuilder<T> setSelectedValue(T preselection, boolean shouldScroll) {
    if (chooser instanceof JList<?> list) list.setSelectedValue(preselection, shouldScroll);
    return this;
  }
  public IPopupChooserBuilder<T> setItemSelectedCallback(Consumer<? super T> c) { return this; }
  public IPopupChooserBuilder<T> setFont(Font f) { chooser.setFont(f); return this; }
  @SuppressWarnings("unchecked")
  public IPopupChooserBuilder<T> setRenderer(ListCellRenderer<? super T> renderer) {
    if (chooser instanceof JList<?> list) ((JList<T>)list).setCellRenderer(renderer);
    return this;
  }
  public GenericListComponentUpdater<T> getBackgroundUpdater() { return null; }
  public IPopupChooserBuilder<T> withHintUpdateSupply() { return this; }
  public PopupChooserBuilder<T> addAdditionalChooseKeystroke(KeyStroke keyStroke) { return this; }
  public PopupChooserBuilder<T> setContentSplitter(JBSplitter splitter) { return this; }
  /**
   * The ad text is ignored here; the platform builder shows it along the popup's bottom edge.
   */
  public PopupChooserBuilder<T> setAdText(String ad) { return this; }
  public IPopupChooserBuilder<T> setAccessibleName(String title) { return this; }
  public int getVisibleRowCount() { return get("visibleRowCount", 15); }
  public IPopupChooserBuilder<T> setVisibleRowCount(int visibleRowCount) { return set("visibleRowCount", visibleRowCount); }
  public PopupChooserBuilder<T> setCloseOnEnter(boolean closeOnEnter) { return this; }
  public PopupChooserBuilder<T> setFocusOwners(Component[] focusOwners) { return this; }
  public PopupChooserBuilder<T> setAdText(String ad, int alignment) { return this; }
  public Function<? super T, String> getItemsNamer() { return get("namer", null); }
  public JComponent getChooserComponent() { return chooser; }
  public PopupChooserBuilder<T> setEastComponent(JComponent cmp) { return set("eastComponent", cmp); }
  public PopupChooserBuilder<T> setAlpha(float alpha) { return this; }
  public PopupChooserBuilder<T> setMayBeParent(boolean mayBeParent) { return this; }
  public JComponent getPreferableFocusComponent() { return chooser; }
  public void addCenterComponentToContentPane(JPanel contentPane, JComponent component) { contentPane.add(component, BorderLayout.CENTER); }
  public PopupChooserBuilder<T> setAutoselectOnMouseMove(boolean doAutoSelect) { return set("autoselectOnMouseMove", doAutoSelect); }
  public boolean isAutoselectOnMouseMove() { return get("autoselectOnMouseMove", true); }
  public PopupChooserBuilder<T> setCancelOnWindowDeactivation(boolean cancelOnWindowDeactivation) { return this; }
  public IPopupChooserBuilder<T> setCancelOnOtherWindowOpen(boolean cancelOnWindow) { return this; }
  public IPopupChooserBuilder<T> setAutoPackHeightOnFiltering(boolean autoPackHeightOnFiltering) { return set("autoPackHeightOnFiltering", autoPackHeightOnFiltering); }
  public boolean isAutoPackHeightOnFiltering() { return get("autoPackHeightOnFiltering", true); }

  /** The chooser in a scroll pane, with the south and east components, in a popup with the title, focus and listeners set. */
  public JBPopup createPopup() {
    JPanel contentPane = new JPanel(new BorderLayout());
    addCenterComponentToContentPane(contentPane, new JBScrollPane(chooser));
    JComponent south = get("southComponent", null), east = get("eastComponent", null);
    if (south != null) contentPane.add(south, BorderLayout.SOUTH);
    if (east != null) contentPane.add(east, BorderLayout.EAST);
    AbstractPopup popup = new AbstractPopup(contentPane);
    popup.setCaption(get("title", null));
    popup.setRequestFocus(get("requestFocus", true));
    listeners.forEach(popup::addListener);
    return popup;
  }
}
