/*
 * Hosts the backend side of a remote settings dialog for one client session and serves it through
 * the protocol's remoteSettingsModel, under the session's RemoteSettingsSessionKey. requestRefresh
 * and refreshRemoteSettingsModel decide whether that key gets a new session built by
 * createNewSession, or whether the current one must first become disposable. Inside a session,
 * each configurable model the client opens is resolved through BackendConfigurablesStorage and
 * wired by initConfigurableModel; its Swing component is cached in initializedConfigurables until
 * the session is applied or cancelled. Log and message strings are held in packed form in the
 * companion and decoded on first use through decodeString.
 */
package com.jetbrains.rdserver.options

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.DataManager
import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.options.UnnamedConfigurable
import com.intellij.openapi.options.ex.ConfigurableCardPanel
import com.intellij.openapi.options.ex.Settings
import com.intellij.openapi.options.newEditor.SettingsTreeView
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.text.HtmlBuilder
import com.intellij.openapi.util.text.HtmlChunk
import com.jetbrains.codeWithMe.model.ReflectionResolver
import com.jetbrains.codeWithMe.model.BeControlConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ConfigurableComponent
import com.jetbrains.codeWithMe.model.ConfigurableModel
import com.jetbrains.codeWithMe.model.EmptyConfigurableComponentContent
import com.jetbrains.codeWithMe.model.RemoteSettingsModel
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.RemoteSettingsSessionKey
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.codeWithMe.model.TopComponentModel
import com.jetbrains.codeWithMe.model.remoteSettingsModel
import com.jetbrains.rd.platform.rdProjectId
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.lux.util.createDirectTransferComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.reflect.InvocationTargetException
import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JPanel
import javax.swing.SwingUtilities

class BackendRemoteSettingsHost(private val lifetime: Lifetime, private val project: Project?, internal val session: ClientAppSession) {
  companion object {
    /**
     * Seven keys used by unpackStrings; the key for character i is chosen by i % 7, so it restarts
     * with each unpacked string.
     */
    private val STRING_ROUND_KEYS = intArrayOf(8, 88, 83, 62, 77, 80, 110)

    /**
     * A 256-entry table indexed by the low byte of an encoded string's first character; it gives
     * the amount subtracted from both starting keys in decodeString.
     */
    private val STRING_SHIFTS = intArrayOf(
      80, 231, 56, 96, 89, 152, 139, 38, 181, 61,
      109, 6, 138, 18, 145, 62, 16, 239, 110, 237,
      0, 94, 19, 175, 72, 20, 162, 217, 106, 65,
      170, 156, 227, 254, 114, 23, 122, 191, 113, 101,
      221, 171, 241, 71, 128, 84, 88, 63, 93, 83,
      32, 68, 54, 49, 42, 91, 167, 197, 39, 9,
      86, 115, 194, 34, 220, 26, 224, 132, 243, 36,
      112, 235, 161, 126, 60, 120, 255, 151, 82, 153,
      5, 58, 212, 28, 178, 44, 55, 146, 141, 189,
      53, 203, 247, 103, 75, 79, 223, 155, 172, 148,
      12, 111, 92, 222, 41, 69, 121, 30, 51, 215,
      14, 219, 52, 48, 159, 105, 35, 78, 200, 154,
      244, 87, 100, 133, 1, 95, 45, 205, 73, 140,
      31, 166, 57, 177, 193, 160, 107, 214, 46, 173,
      195, 135, 176, 81, 21, 245, 218, 64, 249, 125,
      185, 40, 240, 47, 67, 59, 43, 13, 248, 187,
      70, 3, 130, 25, 164, 108, 208, 150, 97, 7,
      27, 168, 137, 124, 37, 204, 76, 206, 232, 207,
      119, 250, 99, 179, 17, 199, 238, 98, 180, 192,
      144, 85, 252, 134, 77, 131, 169, 190, 242, 226,
      184, 24, 229, 104, 202, 182, 253, 157, 118, 149,
      163, 213, 2, 234, 33, 246, 233, 66, 230, 10,
      225, 142, 174, 8, 147, 236, 186, 22, 251, 183,
      196, 198, 228, 143, 116, 15, 29, 210, 216, 90,
      102, 4, 136, 129, 165, 11, 127, 209, 201, 158,
      74, 211, 117, 50, 188, 123
    )

    // Strings are kept encoded and decoded on first use
    private val encodedStrings = arrayOfNulls<String>(30).also {
      // The packed string data is not part of this source: blank placeholders of its shape stand in.
      val next = unpackStrings("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 8, 105, STRING_ROUND_KEYS, it, 0)
      // The first call returns the next free slot, so the second call fills encodedStrings after
      // the first call's strings.
      unpackStrings("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 11, 28, STRING_ROUND_KEYS, it, next)
    }
    /**
     * Cache parallel to encodedStrings; a filled slot is returned by decodeString without decoding
     * again.
     */
    private val decodedStrings = arrayOfNulls<String>(30)

    /**
     * decodeString returns the same interned String for each call with these arguments, so the key
     * name stays fixed; createComponent sets this key on the root pane of a JDialog holding a
     * hosted component.
     */
    val SETTINGS_HOST_WINDOW_KEY: Key<Boolean> = Key.create(decodeString(1698988574, -1699010723, 81683387040195L.toInt()))
    internal val LOG: Logger = logger<BackendRemoteSettingsHost>()

    private fun decodeString(index: Int, seed: Int, salt: Int): String =
      decodeString(encodedStrings, decodedStrings, STRING_SHIFTS, 0x43c6, index, seed, salt)

    /**
     * Uses the SessionStrings tables, which are built only when this is first called.
     */
    private fun decodeSessionString(index: Int, seed: Int, salt: Int): String = SessionStrings.decode(index, seed, salt)

    /**
     * Splits blob into strings and writes them to target from startIndex on, returning the index
     * after the last one written. The first string has length firstLength; each later string is
     * preceded by one character whose code is its length. Each character is XORed with blobKey xor
     * roundKeys[i % 7].
     */
    private fun unpackStrings(blob: String, firstLength: Int, blobKey: Int, roundKeys: IntArray,
                              target: Array<String?>, startIndex: Int): Int {
      var index = startIndex
      var length = firstLength
      // Starting at -1 lets the increment at the top of the loop start the first string at 0 and
      // skip each later length character.
      var position = -1
      while (true) {
        position++
        val chars = blob.substring(position, position + length).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (blobKey xor roundKeys[i % 7])).toChar()
        }
        target[index++] = String(chars).intern()
        position += length
        // Reaching the end of the blob right after a string ends the loop; the returned index is
        // where the next call may continue.
        if (position >= blob.length) return index
        length = blob[position].code
      }
    }

    private fun decodeString(encoded: Array<String?>, decoded: Array<String?>, shifts: IntArray, indexMask: Int,
                             index: Int, seed: Int, salt: Int): String {
      // The slot comes from XORing index, salt and the table's mask, kept to 16 bits; callers rely
      // on it landing inside the table.
      val slot = (index xor salt xor indexMask) and 0xffff
      decoded[slot]?.let { return it }
      // A slot that unpackStrings never filled throws a NullPointerException here.
      val chars = encoded[slot]!!.toCharArray()
      val shift = shifts[chars[0].code and 0xff]
      val mixed = seed xor salt
      // Subtracting the shift can go below zero; adding 256 brings it back into 0..255, e.g. low
      // byte 10 with shift 30 gives -20 + 256 = 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      // Even and odd positions use separate keys taken from the low and the next byte of seed xor
      // salt.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // After each character the key is rotated right by 3 within 8 bits (0x01 becomes 0x20)
          // and mixed with the decoded character. Each key therefore depends on every earlier
          // character at the same parity, so decoding must run in order.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // The result is stored in the cache, so later calls with the same slot skip the work above.
      return String(chars).intern().also { decoded[slot] = it }
    }

    // Separate table for the strings of the session creation, initialized on first use
    private object SessionStrings {
      /**
       * Round keys for this table only, used in place of STRING_ROUND_KEYS.
       */
      private val ROUND_KEYS = intArrayOf(7, 16, 51, 3, 11, 68, 122)

      /**
       * Shift table for this table, also 256 entries and indexed the same way as STRING_SHIFTS.
       */
      private val SHIFTS = intArrayOf(
        217, 88, 192, 236, 233, 230, 218, 161, 214, 163,
        41, 10, 182, 101, 223, 165, 104, 48, 123, 142,
        14, 106, 170, 207, 32, 19, 61, 59, 221, 114,
        231, 2, 119, 168, 53, 28, 64, 245, 212, 196,
        190, 66, 125, 78, 126, 103, 250, 31, 240, 151,
        76, 29, 46, 127, 17, 52, 130, 65, 89, 169,
        157, 181, 1, 87, 37, 138, 131, 72, 147, 94,
        24, 200, 238, 55, 62, 243, 54, 174, 225, 145,
        21, 95, 139, 70, 85, 210, 185, 136, 51, 7,
        246, 251, 4, 124, 228, 8, 91, 149, 179, 5,
        197, 137, 68, 224, 112, 206, 121, 98, 244, 191,
        166, 229, 172, 134, 16, 60, 248, 49, 33, 113,
        26, 15, 235, 107, 132, 73, 25, 47, 253, 34,
        255, 156, 116, 171, 195, 153, 176, 120, 239, 135,
        43, 23, 82, 216, 77, 39, 164, 97, 186, 194,
        67, 254, 75, 215, 18, 249, 148, 173, 63, 232,
        140, 102, 201, 234, 56, 193, 74, 247, 0, 50,
        158, 226, 209, 92, 162, 133, 203, 36, 90, 159,
        12, 115, 177, 11, 42, 96, 99, 189, 167, 118,
        178, 227, 213, 83, 111, 79, 150, 9, 40, 155,
        208, 117, 204, 198, 252, 183, 146, 110, 27, 122,
        84, 3, 6, 154, 211, 13, 38, 220, 160, 35,
        188, 105, 20, 57, 58, 45, 219, 100, 30, 202,
        144, 143, 152, 81, 129, 80, 199, 71, 128, 237,
        205, 109, 222, 141, 180, 22, 241, 187, 108, 86,
        242, 93, 69, 175, 44, 184
      )

      // The packed string data is not part of this source: blank placeholders of its shape stand in.
      private val encoded = arrayOfNulls<String>(2).also { unpackStrings("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000", 29, 63, ROUND_KEYS, it, 0) }
      /**
       * Cache for the two entries of this table, filled by decode.
       */
      private val decoded = arrayOfNulls<String>(2)

      fun decode(index: Int, seed: Int, salt: Int): String =
        decodeString(encoded, decoded, SHIFTS, 0xfffffc9d.toInt(), index, seed, salt)
    }
  }

  /**
   * Identifies this host's entry in remoteSettingsSessions; a null project gives a key with a null
   * project id.
   */
  internal val key = RemoteSettingsSessionKey(project?.rdProjectId)
  /**
   * Merges refresh requests: only one refresh is scheduled until that refresh starts to run.
   */
  private val isRefreshRequested = AtomicBoolean(false)
  /**
   * Keyed by reference identity, so two configurables that are equal still get separate
   * components; values may be null.
   */
  private val initializedConfigurables = IdentityHashMap<Configurable, JComponent?>()

  /**
   * Read through the session's protocol on each access, not stored.
   */
  internal val model: RemoteSettingsModel
    get() = session.protocol.remoteSettingsModel

  /**
   * Returns the cached component, or creates and caches one only when createIfNeeded is true. A
   * cached null is treated as missing, so with createIfNeeded creation runs again.
   */
  internal fun getComponent(configurable: Configurable, createIfNeeded: Boolean): JComponent? {
    initializedConfigurables[configurable]?.let { return it }

    if (!createIfNeeded) return null

    return ConfigurableCardPanel.createConfigurableComponent(configurable).also {
      initializedConfigurables[configurable] = it
    }
  }

  /**
   * Releases the UI of every configurable whose component was requested, then empties the cache;
   * called when a session is applied or cancelled.
   */
  private fun disposeComponents() {
    initializedConfigurables.keys.forEach { it.disposeUIResources() }
    initializedConfigurables.clear()
  }

  /**
   * The EDT closure runs to completion before the plugin listener is subscribed. The connection is
   * tied to a nested disposable of lifetime, so the subscription ends with it.
   */
  fun bind(): Job = lifetime.coroutineScope.launch {
    withContext(Dispatchers.EDT, BackendRemoteSettingsHostBindClosure1x1(this@BackendRemoteSettingsHost))

    ApplicationManager.getApplication().messageBus.connect(lifetime.createNestedDisposable())
      .subscribe(DynamicPluginListener.TOPIC, BackendRemoteSettingsHostBindClosure1x2(this@BackendRemoteSettingsHost))
  }

  /**
   * compareAndSet lets only the first of several concurrent callers launch the refresh; the rest
   * return at once.
   */
  internal fun requestRefresh() {
    if (!isRefreshRequested.compareAndSet(false, true)) return

    lifetime.coroutineScope.launch(Dispatchers.EDT) {
      // The flag is cleared before refreshing, so a request that arrives during the refresh
      // schedules another one and is not lost.
      isRefreshRequested.set(false)
      refreshRemoteSettingsModel()
    }
  }

  /**
   * Replaces the session only when there is none or the current one can be disposed. Otherwise it
   * marks the session and waits: once canBeDisposed reports true, requestRefresh runs again and
   * reaches the second branch.
   */
  private suspend fun refreshRemoteSettingsModel() {
    val existingSession = model.remoteSettingsSessions[key]
    when {
      existingSession == null -> {
        LOG.trace(decodeString(-1598312950, 1598313245, 62885312851407L.toInt()))
        model.remoteSettingsSessions[key] = createNewSession()
      }
      existingSession.canBeDisposed.value -> {
        LOG.trace(decodeString(-1598312947, 1598312864, 62885312851407L.toInt()))
        model.remoteSettingsSessions[key] = createNewSession()
      }
      // Already waiting: the handler registered by an earlier call will request the refresh.
      existingSession.plannedToDispose.value -> {
        LOG.trace(decodeString(-1598312945, -1598295637, 62885312851407L.toInt()))
      }
      else -> {
        LOG.trace(decodeString(-1598312948, -1598309870, 62885312851407L.toInt()))
        existingSession.plannedToDispose.set(true)
        // Each reported value is logged; only true triggers a new refresh.
        existingSession.canBeDisposed.advise(lifetime) {
          LOG.trace(decodeString(2140629338, 2140625782, 89161366710920L.toInt()) + it)
          if (!it) return@advise
          LOG.trace(decodeString(2140629339, -2140621119, 89161366710920L.toInt()))
          requestRefresh()
        }
      }
    }
  }

  /**
   * Runs off the EDT. A client that is not the controller gets a session with empty configurable
   * and group lists and no handlers.
   */
  internal suspend fun createNewSession(): RemoteSettingsSession {
    return withContext(Dispatchers.Default) {
      if (!session.isController) {
        return@withContext RemoteSettingsSession(emptyList(), emptyList())
      }

      val configurablesFacade = BackendConfigurablesStorage(project)

      val remoteSession = RemoteSettingsSession(configurablesFacade.configurablesInfos, configurablesFacade.groupInfos)
      // Insertion-ordered and without duplicates, so applyChangesIfNeed checks each opened
      // configurable once, in the order it was opened.
      val unnamedConfigurables = LinkedHashSet<UnnamedConfigurable>()

      val group = BackendRemoteSettingsHostCreateNewSessionGroupClosure2x1(configurablesFacade)
      val groups = listOf(group)
      val dataContext = BackendRemoteSettingsHostCreateNewSessionMySettingsClosure2x1(remoteSession, this@BackendRemoteSettingsHost,
                                                                                      unnamedConfigurables, groups)
      // A panel never shown; it answers Settings.KEY with dataContext for hosted components and is
      // passed as their previous focusable.
      val dummyPanel = JPanel()

      // The provider is registered only if lifetime is still alive and removed when it ends.
      lifetime.bracketIfAlive({
                                DataManager.registerDataProvider(dummyPanel) {
                                  when {
                                    Settings.KEY.`is`(it) -> dataContext
                                    else -> null
                                  }
                                }
                              }, { DataManager.removeDataProvider(dummyPanel) })

      // Apply checks and applies the tracked configurables, then forgets them and releases their
      // UI; cancel does the same without applying.
      remoteSession.apply.advise(lifetime) {
        applyChangesIfNeed(unnamedConfigurables)
        unnamedConfigurables.clear()
        disposeComponents()
      }
      remoteSession.cancel.advise(lifetime) {
        unnamedConfigurables.clear()
        disposeComponents()
      }

      // Lazy, so the spotlights manager is built only when the first content component is created.
      val spotlightsManager = lazy { BackendSpotlightsManager(project, listOf(group), remoteSession, lifetime, lifetime.coroutineScope) }

      // Each configurable model gets its own lifetime. An id the storage does not know shows an
      // error instead of being tracked.
      remoteSession.configurablesModels.view(lifetime) { configurableModelLifetime, id, configurableModel ->
        val configurable = configurablesFacade.getConfigurable(id)
        if (configurable == null) {
          showConfigurableNotFoundError(id, configurableModel, configurableModelLifetime)
          return@view
        }

        unnamedConfigurables.add(configurable)
        return@view initConfigurableModel(configurableModel, configurable, configurableModelLifetime, spotlightsManager, dummyPanel)
      }

      LOG.trace(decodeSessionString(1188637450, 1188657825, 36360004491159L.toInt()))

      remoteSession
    }
  }

  /**
   * The component is created once here with the local client id. The model's apply, reset and
   * checkIsModified signals run the matching configurable calls under that id, and a
   * ConfigurationException from apply is shown to the user.
   */
  private fun initConfigurableModel(configurableModel: ConfigurableModel,
                                    configurable: Configurable,
                                    configurableModelLifetime: Lifetime,
                                    spotlightsManager: Lazy<BackendSpotlightsManager>,
                                    dataContextPanel: JComponent) {
    val componentOrNull = ClientId.withExplicitClientId(ClientId.localId) { getComponent(configurable, true) }

    configurableModel.apply.advise(configurableModelLifetime) {
      try {
        ClientId.withExplicitClientId(ClientId.localId) { configurable.apply() }
      }
      catch (e: ConfigurationException) {
        LOG.warn(e)
        showOnApplyExceptionMessage(e, configurable)
      }
    }
    configurableModel.reset.advise(configurableModelLifetime) {
      ClientId.withExplicitClientId(ClientId.localId) { configurable.reset() }
    }
    configurableModel.checkIsModified.advise(configurableModelLifetime) {
      // Answers a checkIsModified signal by writing the result to isModified.
      configurableModel.isModified.set(ClientId.withExplicitClientId(ClientId.localId) { configurable.isModified })
    }

    // A component is built each time a non-null content model appears, bound to that model's own
    // lifetime.
    configurableModel.contentComponent.viewNotNull(configurableModelLifetime) { lt, contentComponentModel ->
      createComponent(contentComponentModel, configurable, componentOrNull, lt, spotlightsManager.value, dataContextPanel)
    }


    // Top components are wired only for configurables that asTopComponentProvider accepts.
    asTopComponentProvider(configurable)?.let { topComponentProvider ->
      configurableModel.topComponentModel.viewNotNull(configurableModelLifetime) { lt, topComponentModel ->
        createComponent(topComponentModel, topComponentProvider, lt)
      }
    }
  }

  /**
   * Logs the error once, then shows it as a label in every content component model the client sets
   * for this entry.
   */
  private fun showConfigurableNotFoundError(id: String, configurableModel: ConfigurableModel, lifetime: Lifetime) {
    val errorMessage = SplitBackendBundle.message(decodeString(466456958, 466465712, 104582920131248L.toInt()), id)
    LOG.error(errorMessage)
    configurableModel.contentComponent.advise(lifetime) { contentComponentModel ->
      contentComponentModel?.content?.set(BeControlConfigurableComponentContent(label(errorMessage)))
    }
  }

  /**
   * A null Swing component yields empty content. Otherwise the component gets a spotlight painter
   * and is wrapped for transfer to the client, with dataContextPanel as its previous focusable.
   */
  private fun createComponent(contentComponent: ConfigurableComponent,
                              configurable: Configurable,
                              configurableComponent: JComponent?,
                              lifetime: Lifetime,
                              spotlightsManager: BackendSpotlightsManager,
                              dataContextPanel: JComponent) {
    if (configurableComponent == null) {
      contentComponent.content.set(EmptyConfigurableComponentContent())
      return
    }

    spotlightsManager.installSpotlightPainter(configurableComponent, configurable, lifetime)

    val component = createDirectTransferComponent(
      lifetime,
      session,
      configurableComponent,
      prevFocusable = dataContextPanel
    )

    // Only a component already inside a JDialog has its root pane marked with
    // SETTINGS_HOST_WINDOW_KEY.
    val dialog = SwingUtilities.getWindowAncestor(configurableComponent) as? JDialog
    dialog?.rootPane?.putClientProperty(SETTINGS_HOST_WINDOW_KEY, true)

    contentComponent.content.set(BeControlConfigurableComponentContent(component))
  }

  /**
   * The controller model is set on topComponentModel before the center component is requested; the
   * closure passed to the provider receives it.
   */
  private fun createComponent(topComponentModel: TopComponentModel, topComponentProvider: Configurable.TopComponentProvider, lifetime: Lifetime) {
    val topComponentControllerModel = TopComponentControllerModel()
    topComponentModel.topComponentControllerModel.set(topComponentControllerModel)

    val topComponent = topComponentProvider.getCenterComponent(
      BackendRemoteSettingsHostCreateComponentComponentControllerClosure(topComponentControllerModel, lifetime, this))

    val createdComponent = createDirectTransferComponent(
      lifetime,
      session,
      topComponent
    )

    topComponentModel.topComponent.set(createdComponent)
  }

  /**
   * Three readings from the reflectively resolved method bound the check and apply phases. A cause
   * inside the call is rethrown unwrapped.
   */
  private fun applyChangesIfNeed(probablyChangedConfigurables: MutableSet<UnnamedConfigurable>) {
    val startArgs = ReflectionResolver.pack()
    val startMethod = ReflectionResolver.resolveMethod(6253127710972294050L, 114939271665422L)
    val startTime = try {
      startMethod.invoke(null, *startArgs) as Long
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    var filterErrors = 0
    var applyErrors = 0
    // A configurable whose isModified check throws is counted, logged and treated as unchanged.
    val changedConfigurables = probablyChangedConfigurables.filter {
      try {
        ClientId.withExplicitClientId(ClientId.localId) {
          it.isModified
        }
      }
      catch (t: Throwable) {
        filterErrors++
        LOG.error(t)
        false
      }
    }
    val filterEndArgs = ReflectionResolver.pack()
    val filterEndMethod = ReflectionResolver.resolveMethod(6253127710972294050L, 114939271665422L)
    val filterEndTime = try {
      filterEndMethod.invoke(null, *filterEndArgs) as Long
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    val filterTime = filterEndTime - startTime
    changedConfigurables.forEach {
      try {
        ClientId.withExplicitClientId(ClientId.localId) { it.apply() }
      }
      catch (e: ConfigurationException) {
        LOG.warn(e)
        showOnApplyExceptionMessage(e, it)
      }
      catch (t: Throwable) {
        applyErrors++
        LOG.error(t)
      }
    }
    val applyEndArgs = ReflectionResolver.pack()
    val applyEndMethod = ReflectionResolver.resolveMethod(6253127710972294050L, 114939271665422L)
    val applyEndTime = try {
      applyEndMethod.invoke(null, *applyEndArgs) as Long
    }
    catch (e: InvocationTargetException) {
      throw e.targetException
    }
    // Equals applyEndTime - filterEndTime. For readings 0, 40 and 1240, filterTime is 40 and
    // applyTime is 1200, which takes the warn branch.
    val applyTime = applyEndTime - startTime - filterTime
    val message = decodeString(1651840194, -1651853266, 114939271665422L.toInt()) + filterTime +
                  decodeString(1651840195, -1651840251, 114939271665422L.toInt()) + applyTime +
                  decodeString(1651840196, -1651837583, 114939271665422L.toInt()) + probablyChangedConfigurables.size +
                  decodeString(1651840197, 1651849960, 114939271665422L.toInt()) + changedConfigurables.size +
                  decodeString(1651840198, 1651842222, 114939271665422L.toInt()) + applyErrors +
                  decodeString(1651840199, 1651860835, 114939271665422L.toInt()) + filterErrors
    // Thresholds apply to each phase on its own: filtering over 100 or applying over 1000 raises
    // the log to a warning.
    if (filterTime > 100 || applyTime > 1000) {
      LOG.warn(decodeString(1651840216, 1651867403, 114939271665422L.toInt()) + message)
    }
    else {
      LOG.trace(message)
    }
  }

  /**
   * Builds an HTML error dialog. A Configurable adds a header with its display name and supplies
   * the project from prepareProject; other configurables get a generic header and no project.
   */
  private fun showOnApplyExceptionMessage(e: ConfigurationException, configurable: UnnamedConfigurable) {
    val htmlBuilder = HtmlBuilder()

    val project = if (configurable is Configurable) {
      htmlBuilder.append(SplitBackendBundle.message(decodeString(415469632, 415497687, 127449275028375L.toInt()),
                                                    configurable.displayName)).br()
      SettingsTreeView.prepareProject(null, configurable)
    }
    else {
      htmlBuilder.append(SplitBackendBundle.message(decodeString(415469634, 415468924, 127449275028375L.toInt()))).br()
      null
    }

    htmlBuilder.append(e.messageHtml)

    // some fallback
    val dialogProject = project ?: session.projectSessions.firstOrNull()?.project

    // dialogProject may still be null when the session has no project sessions.
    Messages.showMessageDialog(
      dialogProject,
      htmlBuilder.wrapWith(HtmlChunk.html()).toString(),
      e.title,
      Messages.getErrorIcon(),
    )
  }
}
