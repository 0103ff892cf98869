/*
 * Keeps a registry of adapters for host windows and moves Swing components into separate host
 * windows, leaving a placeholder panel where each component used to be. Adapters are registered
 * with an increasing id and indexed both by id and by window. They are bound to the controller
 * connection right away if one exists, otherwise later by attachConnection. UI-settings and
 * look-and-feel events re-run updateComponentTreeUI over the live adapters. Text for logs,
 * client-property keys and the placeholder message comes from an encoded table in the companion
 * object, decoded lazily by decodeString.
 */
package com.jetbrains.rdserver.lux.services

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.ui.LafManagerListener
import com.intellij.ide.ui.UISettingsListener
import com.intellij.idea.AppMode
import com.intellij.openapi.MnemonicHelper
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.application.impl.LaterInvocator
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.impl.view.FontLayoutService
import com.intellij.openapi.wm.IdeFrame
import com.intellij.openapi.wm.ex.WindowManagerEx
import com.intellij.openapi.wm.impl.IdeFrameImpl
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame
import com.intellij.ui.components.JBLabel
import com.intellij.util.IJSwingUtilities
import com.intellij.util.application
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.rd.ide.model.LuxLayoutSource
import com.jetbrains.rd.ide.model.LxIdeFrameRef
import com.jetbrains.rd.ide.model.LxLuxWindowRef
import com.jetbrains.rd.ide.model.LxNonLuxWindowRef
import com.jetbrains.rd.ide.model.LxWindowRef
import com.jetbrains.rd.platform.codeWithMe.lux.LuxImageCache
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.platform.util.subscribe
import com.jetbrains.rd.ui.bindable.showingProperty
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.lux.adapter.LuxDialogAdapter
import com.jetbrains.rdserver.lux.adapter.LuxFrameAdapter
import com.jetbrains.rdserver.lux.adapter.LuxPanelAdapter
import com.jetbrains.rdserver.lux.awt.LuxHostPanelDialog
import com.jetbrains.rdserver.lux.awt.LuxHostPanelWindow
import com.jetbrains.rdserver.lux.awt.LuxWindowWithAdapter
import java.awt.Component
import java.awt.Dialog
import java.awt.Frame
import java.awt.Window
import javax.swing.JComponent
import javax.swing.JFrame
import javax.swing.SwingConstants
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Service
class LuxHostService : LifetimedService() {

    private val logger = logger<LuxHostService>()
    /**
     * Its category is a decoded prefix plus this class's name, so its trace level can be turned on
     * apart from the main logger; at trace level it logs a Throwable to record the calling stack.
     */
    private val paranoidLogger =
        Logger.getInstance(decodeString(173288409, 173304497, 1988396580476L.toInt()) + LuxHostService::class.java.name)

    /**
     * Only on a remote-dev host, the font layout service is replaced by a LuxFontLayoutService
     * that wraps the previous instance, and all editors are refreshed later in any modality so
     * they lay out again with the new service.
     */
    init {
        if (AppMode.isRemoteDevHost()) {
            FontLayoutService.setInstanceInternal(LuxFontLayoutService(FontLayoutService.getInstance()))
            val editorFactory = EditorFactory.getInstance()
            application.invokeLater({ editorFactory.refreshAllEditors() }, ModalityState.any())
        }
    }

    /**
     * A LinkedHashMap keeps registration order, which getMainWindow (first match) and
     * getCurrentModalWindow (last match) depend on.
     */
    private val adapters = LinkedHashMap<Int, LuxComponentAdapter>()

    /**
     * Reverse index used by getAdapterByWindow and wrapWindowToLxRef to find the adapter for a
     * window.
     */
    private val windowToAdapter = HashMap<Window, LuxComponentAdapter>()

    val imageCache = LuxImageCache.Backend()

    /**
     * Windows that are never bound to the controller connection.
     */
    private val ignoredWindows = ContainerUtil.createWeakSet<Window>()

    /**
     * Both listeners subscribe with the service lifetime, and each event re-runs
     * updateUIForLuxComponents.
     */
    init {
        if (logger.isTraceEnabled) logger.trace(decodeString(173288412, -173297272, 1988396580476L.toInt()))
        ApplicationManager.getApplication().messageBus.subscribe(lifetime, UISettingsListener.TOPIC, UISettingsListener { updateUIForLuxComponents() })
        ApplicationManager.getApplication().messageBus.subscribe(lifetime, LafManagerListener.TOPIC, LafManagerListener {
            updateUIForLuxComponents()
        })
        // The callback is launched on the EDT with ModalityState.any() so the removed items are
        // handled even while a modal dialog is open, in the service lifetime's coroutine scope.
        imageCache.onItemsRemoved { items ->
            // Removed items are handled on the EDT
            lifetime.coroutineScope.launch(
                Dispatchers.EDT + ModalityState.any().asContextElement(),
                block = LuxHostServiceClosure5x1(items)
            )
        }
    }

    val lifetime: Lifetime
        get() = serviceLifetime

    /**
     * Once set, the flag is never cleared in this class, so each later showWelcomeFrameIfPostponed
     * call goes on to WelcomeFrame.showIfNoProjectOpened.
     */
    private var welcomeFramePostponed = false

    fun postponeWelcomeFrameShowing() {
        if (logger.isTraceEnabled) logger.trace(decodeString(-560138141, 560145422, 129575428500942L.toInt()))
        welcomeFramePostponed = true
    }

    /**
     * Called from attachConnection, so a postponed welcome frame is shown once a controller
     * connection is attached.
     */
    fun showWelcomeFrameIfPostponed() {
        if (!welcomeFramePostponed) return
        if (logger.isTraceEnabled) logger.trace(decodeString(140143692, -140132234, 135471718316514L.toInt()))
        WelcomeFrame.showIfNoProjectOpened()
    }

    /**
     * A non-controller connection only logs an error and binds nothing.
     */
    internal fun attachConnection(connection: LuxHostConnection) {
        val stringKey = 28796966562773L.toInt()
        if (!connection.isControllerConnection)
            logger.error(decodeString(789167741, -789159017, stringKey))
        else {
            showWelcomeFrameIfPostponed()

            if (logger.isTraceEnabled) logger.trace("${decodeString(789167740, 789158708, stringKey)}$connection")
            // Adapters registered while no controller existed were skipped by bindIfPossible, so
            // this pass binds them in registration order. bindIfPossible reads
            // LuxHostConnection.controllerInstance rather than the connection argument.
            for (adapter in adapters.values) {
                bindIfPossible(adapter)
            }
        }
    }

    /**
     * Does nothing without a controller connection. Otherwise it refreshes the component trees
     * under the controller session's client id.
     */
    private fun updateUIForLuxComponents() {
        val stringKey = 116152990584722L.toInt()
        val instance = LuxHostConnection.controllerInstance
        if (instance == null) {
            if (logger.isTraceEnabled) logger.trace(decodeString(104962617, 104959354, stringKey))
            return
        }
        if (logger.isTraceEnabled) logger.trace(decodeString(104962598, 104983132, stringKey))
        ClientId.withExplicitClientId(instance.session.clientId) {
            // toList takes a snapshot, so adapters registered or removed while the UI updates do
            // not disturb the iteration; adapters whose lifetime has ended are skipped.
            adapters.values.toList().forEach { adapter ->
                if(adapter.lifetime.isAlive) {
                    IJSwingUtilities.updateComponentTreeUI(
                        adapter.window
                    )
                }
            }
        }
    }

    /**
     * IdeFrameImpl windows and windows passed to doNotLuxifyWindow are never bound; every other
     * window is.
     */
    private fun shouldBindAdapter(adapter: LuxComponentAdapter) = when (val window = adapter.window) {
        is IdeFrameImpl -> false
        in ignoredWindows -> false
        else -> true
    }

    /**
     * Stored in a weak set, so the mark does not keep the window alive. It only affects later
     * bindIfPossible calls and does not unbind an adapter already bound.
     */
    fun doNotLuxifyWindow(window: Window) {
        if (logger.isTraceEnabled) logger.trace("${decodeString(2002794640, 2002805469, 38141601770790L.toInt())}$window")
        ignoredWindows.add(window)
    }

    /**
     * Moves [component] into a separate host window and leaves a placeholder in its former parent.
     *
     * @param explicitOwner owner of the host window; without it the placeholder's window
     *  or the topmost modal dialog is used
     * @param trackVisibility show the host window content only while the placeholder is showing
     * @param useDialogHost host the component in a dialog instead of a plain window
     */
    fun luxifyComponent(
        lifetime: Lifetime,
        component: Component,
        fosterParent: Component? = null,
        explicitOwner: Window? = null,
        trackVisibility : Boolean = false,
        useDialogHost : Boolean = true,
        layoutSource : LuxLayoutSource = LuxLayoutSource.Frontend
    ): LuxPanelAdapter {
        val stringKey = 116107366752542L.toInt()
        // A terminated lifetime is logged as an error, but the method still goes on to build the
        // host window.
        if (lifetime.isNotAlive)
            logger.error(decodeString(-1515834196, 1515845593, stringKey))
        if (logger.isTraceEnabled) logger.trace("${decodeString(-1515834195, 1515821956, stringKey)}$component")
        if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())

        // Only a component with a parent gets a placeholder. A parentless one has none, so
        // trackVisibility has no effect for it, and the termination handler below detaches it
        // itself.
        val parent = component.parent
        val placeholder = parent?.let {
            substituteComponent(lifetime, component)
        }

        MnemonicHelper.init(component)

        // Taken from the former parent, which after the swap holds the placeholder, so this is the
        // window the component was shown in.
        val backendWindow = parent?.let { SwingUtilities.windowForComponent(it) }

        logger.assertTrue(backendWindow !is LuxWindowWithAdapter, decodeString(-1515834206, 1515832668, stringKey))
        // Owner order: explicitOwner, then the former parent's window, then the last Dialog among
        // the current modal entities; it can still end up null.
        var owner = explicitOwner ?: backendWindow
        if (owner == null) {
            // Fall back to the topmost modal dialog
            owner = LaterInvocator.getCurrentModalEntities().filterIsInstance<Dialog>().lastOrNull()
        }

        // The dialog host accepts only a Frame or Dialog owner, so any other Window type becomes
        // null and falls back to a visible frame. The plain window host takes any Window.
        val dialog = if (useDialogHost) {
            val windowParent = owner?.let { it as? Frame ?: it as? Dialog }
            LuxHostPanelDialog(lifetime, windowParent ?: fallbackParentWindow(), component, parent, layoutSource)
        }
        else {
            LuxHostPanelWindow(lifetime, owner ?: fallbackParentWindow(), component, parent, layoutSource)
        }

        logger.trace {
            "${decodeString(-1515834208, -1515844273, stringKey)}$dialog${decodeString(-1515834207, 1515821831, stringKey)}$explicitOwner${decodeString(-1515834202, -1515818977, stringKey)}${dialog.parent}"
        }
        // Binds at once if a controller connection exists and the window is not excluded;
        // otherwise attachConnection binds it later.
        bindIfPossible(dialog.adapter)

        UIUtil.setFosterParent(dialog, fosterParent ?: parent)
        // On termination the foster parent is cleared and the host disposed. A parentless
        // component that is still inside the host is then removed from it, because no placeholder
        // bracket will take it out.
        lifetime.onTerminationIfAlive {
            val terminationKey = 106848924849620L.toInt()
            logger.trace {
                "${decodeString(1271529561, 1271559315, terminationKey)}$dialog${decodeString(1271529562, -1271551703, terminationKey)}$component"
            }
            UIUtil.setFosterParent(dialog, null)
            dialog.dispose()
            if (parent == null && SwingUtilities.isDescendingFrom(component, dialog))
                component.parent.remove(component)
        }

        // The host content pane follows the placeholder's showing state. For example, if the
        // placeholder sits in a tab that gets hidden, the content is hidden too, and it reappears
        // when the tab shows again.
        if (trackVisibility && placeholder != null) {
            placeholder.showingProperty().advise(lifetime) { isShowing ->
                val visibilityKey = 31484391657510L.toInt()
                logger.trace {
                    "${decodeString(2013578670, 2013587781, visibilityKey)}$component${decodeString(2013578671, 2013578760, visibilityKey)}${if (!isShowing) decodeString(2013578665, 2013573837, visibilityKey) else ""}${decodeString(2013578668, 2013585521, visibilityKey)}"
                }
                dialog.contentPane.isVisible = isShowing
            }
        }
        return dialog.adapter
    }

    /**
     * May return null when no frame is visible; both host constructors are then given a null
     * owner.
     */
    private fun fallbackParentWindow(): JFrame? = WindowManagerEx.getInstanceEx().findVisibleFrame()

    /**
     * @return placeholder
     */
    private fun substituteComponent(lifetime: Lifetime, component: Component): Component {
        // The placeholder copies the component's bounds and background, so under a null layout it
        // takes the same spot and size.
        val backendOnly = generatePlaceholder(component)
        val backendParent = component.parent
        // The first action swaps the component for the placeholder now; the second undoes the swap
        // when the lifetime ends. Both actions also set or clear client properties under decoded
        // keys.
        lifetime.bracketIfAlive({
            val stringKey = 97293784422487L.toInt()
            if (logger.isTraceEnabled) logger.trace("${decodeString(109727196, -109726492, stringKey)}$component")

            if (component is JComponent) {
                component.putClientProperty(decodeString(109727171, -109726000, stringKey), true)
            }
            backendOnly.putClientProperty(decodeString(109727170, -109716935, stringKey), true)

            // Container.add appends, so the placeholder goes to the end of the parent's children
            // rather than to the component's old index; the restore also appends.
            backendParent.remove(component)
            backendParent.add(backendOnly)
        }, {
            // The restore runs under the local client id. It first detaches the component from
            // wherever it now is, usually the host window.
            ClientId.withExplicitClientId(ClientId.localId) {
                val stringKey = 103512280991350L.toInt()
                if (logger.isTraceEnabled) logger.trace("${decodeString(725799904, 725799884, stringKey)}$component")
                component.parent?.remove(component)

                // If the placeholder is still in the original parent, put the component back in its place
                if (backendOnly.parent == backendParent) {
                    backendParent.remove(backendOnly)
                    backendParent.add(component)
                }

                if (component is JComponent) {
                    component.putClientProperty(decodeString(725799907, -725793768, stringKey), null)
                }
                backendOnly.putClientProperty(decodeString(725799907, -725793768, stringKey), null)
            }
        })
        return backendOnly
    }

    /**
     * The label text is a SplitBackendBundle message looked up by a decoded key, centred in a
     * simple panel.
     */
    private fun generatePlaceholder(component: Component): JComponent {
        val stringKey = 5722991899098L.toInt()
        val content =
            JBLabel(
                SplitBackendBundle.message(
                    decodeString(-2095455133, -2095476100, stringKey)
                )
            ).apply {
                horizontalAlignment = SwingConstants.CENTER
            }

        return JBUI.Panels.simplePanel(content).apply {
            bounds = component.bounds
            background = component.background
        }
    }

    /**
     * Ids come from componentCounter, start at 0 and grow by one per call, so ids are never
     * reused. Both maps are filled through addUnique with the caller's lifetime.
     */
    fun register(lifetime: Lifetime, adapter: LuxComponentAdapter): Int {
        val id = componentCounter++
        adapters.addUnique(lifetime, id, adapter)
        windowToAdapter.addUnique(lifetime, adapter.window, adapter)
        return id
    }

    /**
     * Excluded windows are skipped silently. Without a controller connection the adapter stays
     * unbound, and a trace is logged with an optional stack, until attachConnection binds it.
     */
    fun bindIfPossible(adapter: LuxComponentAdapter) {
        if (shouldBindAdapter(adapter)) {
            val connection = LuxHostConnection.controllerInstance
            if (connection != null) {
                adapter.bindTo(connection)
            } else {
                val stringKey = 95637525983768L.toInt()
                if (logger.isTraceEnabled) logger.trace("${decodeString(-1489197154, 1489174684, stringKey)}$adapter${decodeString(-1489197153, 1489181349, stringKey)}")
                if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())
            }
        }
    }

    fun getAdapterByWindow(window : Window?): LuxComponentAdapter? {
        return windowToAdapter[window]
    }

    /**
     * The checks run in order: null gives null; any IdeFrame gives an IDE-frame ref; any other
     * Frame gives a non-Lux ref even if it has an adapter. A registered non-Frame window gives a
     * Lux ref with its luxId, and anything else gives a non-Lux ref.
     */
    fun wrapWindowToLxRef(window: Window?): LxWindowRef? {
        val adapter = windowToAdapter[window]
        return when{
            window ==null -> null
            window is IdeFrame -> LxIdeFrameRef()
            window is Frame -> LxNonLuxWindowRef()
            adapter != null -> LxLuxWindowRef(adapter.luxId)
            else -> LxNonLuxWindowRef()
        }
    }

    /**
     * Read and incremented only by register.
     */
    private var componentCounter = 0

    fun getAdapter(id: Int) = adapters[id]

    /**
     * Returns the first registered frame adapter whose window is an IdeFrameImpl; such adapters
     * are registered but never bound.
     */
    fun getMainWindow() =
        adapters.values.filterIsInstance<LuxFrameAdapter>().firstOrNull { it.window is IdeFrameImpl }

    /**
     * Returns the most recently registered adapter that is a modal dialog, or null when there is
     * none.
     */
    fun getCurrentModalWindow(): LuxDialogAdapter? {
        return adapters.values.filterIsInstance<LuxDialogAdapter>().lastOrNull { it.isModal }
    }

    companion object {
        /**
         * Seven per-position masks cycled by index modulo 7 while unpacking chunks in init.
         */
        private val chunkKeys = intArrayOf(67, 75, 116, 50, 104, 32, 88)

        /**
         * decodeString indexes this with the low byte of an entry's first character and subtracts
         * the value from both of its starting keys.
         */
        private val shiftTable = intArrayOf(
            222, 96, 26, 168, 152, 183, 81, 209, 70, 12,
            169, 92, 46, 37, 106, 234, 131, 55, 62, 32,
            246, 31, 110, 109, 171, 205, 91, 224, 18, 147,
            2, 172, 89, 136, 16, 10, 150, 157, 69, 123,
            182, 163, 103, 206, 45, 23, 230, 90, 218, 113,
            142, 240, 108, 247, 56, 47, 231, 114, 11, 173,
            5, 20, 77, 84, 217, 156, 27, 102, 63, 54,
            111, 21, 6, 29, 3, 87, 167, 83, 132, 216,
            122, 48, 51, 39, 214, 67, 116, 151, 57, 229,
            118, 162, 249, 40, 174, 107, 76, 7, 176, 44,
            65, 148, 112, 143, 1, 35, 135, 94, 78, 53,
            181, 144, 138, 36, 254, 74, 201, 166, 43, 0,
            93, 204, 50, 244, 189, 159, 146, 125, 255, 139,
            192, 149, 199, 71, 185, 42, 140, 187, 124, 99,
            164, 8, 128, 141, 161, 236, 175, 223, 120, 197,
            52, 191, 119, 177, 22, 104, 190, 9, 24, 105,
            207, 208, 19, 95, 30, 134, 155, 121, 97, 232,
            228, 165, 210, 64, 212, 75, 33, 219, 237, 59,
            85, 49, 215, 203, 160, 126, 133, 117, 17, 80,
            227, 179, 129, 239, 193, 253, 235, 28, 101, 72,
            98, 127, 243, 41, 194, 200, 137, 13, 180, 25,
            14, 238, 158, 34, 130, 248, 88, 252, 250, 221,
            233, 86, 82, 38, 225, 195, 226, 196, 115, 198,
            245, 178, 73, 66, 220, 170, 186, 251, 60, 61,
            58, 100, 145, 213, 154, 184, 241, 153, 188, 15,
            242, 202, 68, 4, 211, 79
        )

        /**
         * Filled once in init with 51 entries; decodedStrings keeps each decoded result after
         * first use.
         */
        private val encodedStrings: Array<String?>
        private val decodedStrings: Array<String?>

        // Splits the packed data into length-prefixed chunks and unmasks each one
        init {
            // Two parts are read: the first with starting chunk length 16 and seed 103, the second
            // with 30 and 63. At most 51 chunks fit in the array.
            val strings = arrayOfNulls<String>(51)
            var count = 0
            // The packed string data is not part of this source: blank placeholders of its shape stand in.
            var data = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
            var dataLength = data.length
            var chunkLength = 16
            var pos = -1
            var seed = 103
            var lastPart = false
            while (true) {
                // pos starts at -1, so the first chunk is data[0, 16). After it, data[16] gives
                // the next chunk's length, and pos++ moves past that length character to 17.
                pos++
                val chars = data.substring(pos, pos + chunkLength).toCharArray()
                var j = 0
                do {
                    // Each character is XORed with seed XOR chunkKeys[j % 7]. The do-while touches
                    // chars[0] before its check, so every chunk must be at least one character
                    // long.
                    chars[j] = (chars[j].code xor (seed xor chunkKeys[j % 7])).toChar()
                    j++
                } while (j < chars.size)
                strings[count++] = String(chars).intern()
                pos += chunkLength
                if (pos < dataLength) {
                    chunkLength = data[pos].code
                    continue
                }
                // When the first part is used up, the loop reloads with the second part's data and
                // settings; the end of the second part stops it.
                if (lastPart) break
                data = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
                dataLength = data.length
                chunkLength = 30
                pos = -1
                seed = 63
                lastPart = true
            }
            encodedStrings = strings
            decodedStrings = arrayOfNulls(51)
        }

        /**
         * Looks up the application-level service instance.
         */
        @JvmStatic
        fun getInstance(): LuxHostService {
            return service<LuxHostService>()
        }

        // Decodes an entry of the string table on first use and caches it
        private fun decodeString(index: Int, seed: Int, key: Int): String {
            // The slot is the low 16 bits of index XOR key XOR a fixed mask, and it must fall
            // within the 51 table entries.
            val slot = (index xor key xor 0xffffd5a4.toInt()) and 0xffff
            if (decodedStrings[slot] == null) {
                val chars = encodedStrings[slot]!!.toCharArray()
                val shift = shiftTable[chars[0].code and 0xff]
                val mixed = seed xor key
                // Both keys are taken modulo 256 after the shift is subtracted. For example, a low
                // byte of 10 with a shift of 30 gives -20, which becomes 236.
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions use separate keys. Each key is rotated right by 3 within
                // 8 bits and XORed with the character just decoded, so the characters must be
                // decoded in order from index 0.
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                decodedStrings[slot] = String(chars).intern()
            }
            return decodedStrings[slot]!!
        }
    }
}
