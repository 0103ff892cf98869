/*
 * RdBalloon implements the IDE Balloon interface for a client session by publishing a BeBalloon
 * model into a per-session map rather than painting any Swing window itself. show rejects flagged,
 * repeated or invisible requests, then builds the model from the content component and settings,
 * attaches a position context, subscribes to the model's hide result and to removals from the map,
 * and finally puts the model into the map and fires updateLayout. Every close path (hide,
 * hide(ok), dispose, the model's hide result, removal of its map entry) funnels into
 * hideAndDispose, which the nested lifetime guards so its work happens once. Trace messages are
 * produced by decryptString from a static table the companion init fills.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.ide.DataManager
import com.intellij.ide.ui.ShowingContainer
import com.intellij.notification.impl.NotificationsManagerImpl
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.ex.EditorGutterComponentEx
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.rd.defineNestedLifetime
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.BalloonListener
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.impl.status.InfoAndProgressPanel
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.popup.PopupFactoryImpl
import com.intellij.util.ui.PositionTracker
import com.jetbrains.ide.model.uiautomation.BeBehaviorControl
import com.jetbrains.rd.ide.model.BeBalloon
import com.jetbrains.rd.ide.model.BeEditorAnchor
import com.jetbrains.rd.ide.model.BePopupPositionEditorAnchorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorGutterContext
import com.jetbrains.rd.platform.util.getProject
import com.jetbrains.rd.ui.bedsl.util.BeUtil
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.AddRemove
import com.jetbrains.rd.util.reactive.IMutableViewableMap
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.editors.getTextControlId
import com.jetbrains.rdserver.ui.BeBackendContextProvider
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import com.jetbrains.rdserver.ui.popup.settings.RdBalloonSettings

import java.awt.Dimension
import java.awt.Point
import java.awt.Rectangle
import java.awt.event.ActionListener
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicInteger

import javax.swing.JComponent
import javax.swing.JLayeredPane

/**
 * One instance represents one balloon for one client session; it can be shown once and is disposed
 * when hidden.
 */
class RdBalloon(private val session: ClientAppSession, private val settings: RdBalloonSettings) : Balloon {
  /**
   * The map is shared by all balloons of the session; this balloon owns only the entry under
   * balloonRdMapId, adds it at the end of show and removes it in hideAndDispose.
   */
  private val beBalloons: IMutableViewableMap<Int, BeBalloon> = BackendPopupModelHost.getInstance(session).uiModel.beBalloons
  /**
   * Nested in the popup model host's lifetime; every subscription and the converted content model
   * made in show live on it, and whether it is still alive is the guard that lets hideAndDispose
   * run only once.
   */
  private val lifetimeDefinition = BackendPopupModelHost.getInstance(session).defineNestedLifetime()
  private val lifetime = lifetimeDefinition.lifetime
  /**
   * The counter is static, so ids are unique across all instances in the process; the first
   * balloon gets 1 because incrementAndGet starts from 0.
   */
  private val balloonRdMapId = idCounter.incrementAndGet()
  /**
   * Stays null until show builds the model, so revalidate calls made earlier do nothing.
   */
  private var balloonBeModel: BeBalloon? = null
  /**
   * A set, so adding the same listener twice keeps one copy; copy-on-write lets a listener add or
   * remove listeners while fireBeforeShown or fireOnClosed iterates.
   */
  private val myPopupListeners: MutableCollection<JBPopupListener> = CopyOnWriteArraySet()
  private var myOnClickListener: ActionListener? = null
  /**
   * True from a successful show until hideAndDispose; it makes a second show return early and is
   * what wasFadedIn reports.
   */
  private var isShown: Boolean = false

  /**
   * Set in show from the tracker component's project; the content is added to it while shown and
   * removed from it in hideAndDispose.
   */
  private var showingContainer: ShowingContainer? = null

  companion object {
    /**
     * Filled once by init with 31 entries and read by index in decryptString.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Same size as encryptedStrings; an entry stays null until decryptString first decodes that
     * index, then holds the result.
     */
    private val decryptedStrings: Array<String?>

    // Builds the encoded string table used by decryptString.
    init {
      // Each decoded chunk takes the next slot, so the two data strings together must yield at
      // most 31 chunks.
      val strings = arrayOfNulls<String>(31)
      var count = 0
      // The packed string data is not part of this source: blank placeholders of its shape stand in.
      var data = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
      var dataLength = data.length
      var chunkLength = 7
      // Starts at -1 because the loop increments it before reading, so the first chunk begins at
      // index 0 with the fixed length 7.
      var offset = -1
      var seed = 89
      var lastPart = false
      while (true) {
        offset++
        val chars = data.substring(offset, offset + chunkLength).toCharArray()
        var position = 0
        do {
          // The mask cycles with period 7 over the chunk position, e.g. position 8 gives 8 % 7 = 1
          // and mask 63; each char is XORed with seed xor mask.
          val mask = when (position % 7) {
            0 -> 92
            1 -> 63
            2 -> 83
            3 -> 88
            4 -> 127
            5 -> 76
            else -> 123
          }
          chars[position] = (chars[position].code xor (seed xor mask)).toChar()
          position++
        } while (position < chars.size)
        strings[count++] = String(chars).intern()
        // After a chunk, the char at the new offset holds the next chunk's length, and the
        // increment at the loop top skips past it.
        offset += chunkLength
        if (offset < dataLength) {
          chunkLength = data[offset].code
          continue
        }
        // When the first data string is used up, the loop switches once to the second one with its
        // own initial length 28 and seed 37, and stops after that one is used up too.
        if (lastPart) break
        lastPart = true
        data = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
        dataLength = data.length
        chunkLength = 28
        offset = -1
        seed = 37
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(31)
    }

    private val idCounter = AtomicInteger()
    private val logger = Logger.getInstance(RdBalloon::class.java)

    // Decodes the table entry selected by the arguments and caches the result.
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // Only the low 16 bits select the entry, and the result must be in 0..30 or the array access
      // throws.
      val index = (id xor key xor 0xffffc125.toInt()) and 0xffff
      // Each entry is decoded at most once; later calls with the same index return the cached
      // string.
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The shift comes from the low byte of the entry's first char through this table; a low byte
      // of 255 falls to the else value 210.
      val shift = when (chars[0].code and 0xff) {
        0 -> 173
        1 -> 26
        2 -> 75
        3 -> 212
        4 -> 209
        5 -> 139
        6 -> 129
        7 -> 37
        8 -> 171
        9 -> 3
        10 -> 162
        11 -> 138
        12 -> 205
        13 -> 72
        14 -> 61
        15 -> 87
        16 -> 251
        17 -> 93
        18 -> 63
        19 -> 131
        20 -> 103
        21 -> 170
        22 -> 118
        23 -> 127
        24 -> 114
        25 -> 73
        26 -> 252
        27 -> 137
        28 -> 53
        29 -> 217
        30 -> 48
        31 -> 59
        32 -> 107
        33 -> 68
        34 -> 159
        35 -> 142
        36 -> 148
        37 -> 230
        38 -> 6
        39 -> 165
        40 -> 89
        41 -> 19
        42 -> 187
        43 -> 179
        44 -> 192
        45 -> 90
        46 -> 151
        47 -> 156
        48 -> 229
        49 -> 11
        50 -> 124
        51 -> 233
        52 -> 250
        53 -> 10
        54 -> 227
        55 -> 104
        56 -> 12
        57 -> 24
        58 -> 56
        59 -> 81
        60 -> 60
        61 -> 153
        62 -> 128
        63 -> 169
        64 -> 238
        65 -> 106
        66 -> 239
        67 -> 197
        68 -> 149
        69 -> 211
        70 -> 77
        71 -> 23
        72 -> 181
        73 -> 253
        74 -> 196
        75 -> 184
        76 -> 166
        77 -> 101
        78 -> 208
        79 -> 219
        80 -> 244
        81 -> 160
        82 -> 0
        83 -> 46
        84 -> 83
        85 -> 207
        86 -> 69
        87 -> 224
        88 -> 145
        89 -> 136
        90 -> 82
        91 -> 178
        92 -> 78
        93 -> 4
        94 -> 27
        95 -> 213
        96 -> 98
        97 -> 108
        98 -> 203
        99 -> 172
        100 -> 94
        101 -> 201
        102 -> 247
        103 -> 105
        104 -> 100
        105 -> 243
        106 -> 204
        107 -> 76
        108 -> 43
        109 -> 62
        110 -> 86
        111 -> 174
        112 -> 20
        113 -> 112
        114 -> 182
        115 -> 35
        116 -> 167
        117 -> 102
        118 -> 130
        119 -> 21
        120 -> 121
        121 -> 177
        122 -> 47
        123 -> 65
        124 -> 42
        125 -> 125
        126 -> 74
        127 -> 223
        128 -> 147
        129 -> 16
        130 -> 158
        131 -> 214
        132 -> 25
        133 -> 202
        134 -> 193
        135 -> 64
        136 -> 146
        137 -> 44
        138 -> 248
        139 -> 95
        140 -> 240
        141 -> 36
        142 -> 70
        143 -> 34
        144 -> 84
        145 -> 152
        146 -> 50
        147 -> 120
        148 -> 41
        149 -> 198
        150 -> 119
        151 -> 126
        152 -> 133
        153 -> 85
        154 -> 40
        155 -> 222
        156 -> 200
        157 -> 216
        158 -> 186
        159 -> 237
        160 -> 234
        161 -> 71
        162 -> 18
        163 -> 231
        164 -> 176
        165 -> 215
        166 -> 88
        167 -> 134
        168 -> 91
        169 -> 31
        170 -> 30
        171 -> 92
        172 -> 155
        173 -> 28
        174 -> 220
        175 -> 49
        176 -> 96
        177 -> 123
        178 -> 22
        179 -> 1
        180 -> 188
        181 -> 113
        182 -> 254
        183 -> 79
        184 -> 110
        185 -> 15
        186 -> 195
        187 -> 154
        188 -> 141
        189 -> 246
        190 -> 116
        191 -> 132
        192 -> 241
        193 -> 140
        194 -> 175
        195 -> 228
        196 -> 67
        197 -> 242
        198 -> 14
        199 -> 17
        200 -> 9
        201 -> 8
        202 -> 180
        203 -> 206
        204 -> 29
        205 -> 144
        206 -> 2
        207 -> 52
        208 -> 150
        209 -> 225
        210 -> 190
        211 -> 163
        212 -> 235
        213 -> 185
        214 -> 5
        215 -> 115
        216 -> 33
        217 -> 199
        218 -> 32
        219 -> 143
        220 -> 168
        221 -> 218
        222 -> 164
        223 -> 236
        224 -> 249
        225 -> 54
        226 -> 191
        227 -> 99
        228 -> 226
        229 -> 194
        230 -> 7
        231 -> 157
        232 -> 13
        233 -> 109
        234 -> 38
        235 -> 189
        236 -> 97
        237 -> 58
        238 -> 111
        239 -> 57
        240 -> 221
        241 -> 122
        242 -> 245
        243 -> 45
        244 -> 80
        245 -> 232
        246 -> 66
        247 -> 135
        248 -> 55
        249 -> 255
        250 -> 183
        251 -> 51
        252 -> 161
        253 -> 117
        254 -> 39
        else -> 210
      }
      val mixed = seed xor key
      // Subtracting shift can go negative, so 256 is added to keep the key in 0..255; for example
      // a low byte of 10 with shift 26 gives -16, then 240.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd-position key uses the second byte of seed xor key, wrapped into 0..255 the same
      // way.
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions run two separate key streams; after each char is decoded, its key
      // is rotated right by 3 bits within a byte and XORed with the decoded char, so every output
      // char depends on the earlier ones in its stream.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val result = String(chars).intern()
      decryptedStrings[index] = result
      return result
    }
  }

  /**
   * Wraps the point in a static tracker so all show variants end in the tracker overload.
   */
  override fun show(target: RelativePoint?, preferredPosition: Balloon.Position?) {
    show(PositionTracker.Static(target), preferredPosition)
  }

  /**
   * A null pane throws here; the balloon is anchored at the pane's top-left corner, above it.
   */
  override fun show(pane: JLayeredPane?) {
    show(RelativePoint(pane!!, Point(0, 0)), Balloon.Position.above)
  }

  override fun showInCenterOf(component: JComponent?) {
    val size = component!!.size
    // Anchors at the component's middle, e.g. a 200x100 component gives the point (100, 50), above
    // it.
    show(RelativePoint(component, Point(size.width / 2, size.height / 2)), Balloon.Position.above)
  }

  override fun show(tracker: PositionTracker<Balloon>?, preferredPosition: Balloon.Position?) {
    val stringKey = 60975807446774L
    logger.trace(decryptString(-156729391, 156738638, stringKey.toInt()))

    // Content marked as a fake balloon is never published; the call returns with no listener
    // notified and no state changed.
    if (settings.content.getClientProperty(InfoAndProgressPanel.FAKE_BALLOON) != null) {
      logger.trace(decryptString(-156729392, -156739123, stringKey.toInt()))
      return
    }

    if (settings.content.getClientProperty(NotificationsManagerImpl.NOTIFICATION_BALLOON_FLAG) != null) {
      logger.trace(decryptString(-156729385, -156755439, stringKey.toInt()))
      return
    }

    // Blocks a second publication while this balloon is already shown.
    if (isShown) {
      logger.trace(decryptString(-156729386, -156733998, stringKey.toInt()))
      return
    }

    // Only a component known to be invisible stops the show; a null tracker or null component
    // passes, because null == false is false.
    if (tracker?.component?.isVisible == false) {
      logger.trace(decryptString(-156729387, -156760107, stringKey.toInt()))
      return
    }

    // Runs after every rejection check, so a rejected show notifies no listener.
    fireBeforeShown()

    isShown = true

    // The content is registered with the container of the tracker component's project until
    // hideAndDispose removes it.
    showingContainer = ShowingContainer.getInstance(tracker?.component?.let { DataManager.getInstance().getDataContext(it).getProject() })
    showingContainer?.add(settings.content)

    // The content is converted on this balloon's lifetime, so the converted model lives until
    // hideAndDispose terminates it.
    val balloonBeModel = BeBalloon(
      BeBehaviorControl(settings.content.toBeModel(
        TrackOptions(session, rdBeConversionContext = BeConversionContext.POPUP),
        lifetime)),
      settings.toBeModel())

    // The position context is filled in before the model enters the map, so it is present when the
    // entry is published.
    enrichContext(balloonBeModel, tracker, preferredPosition)

    this.balloonBeModel = balloonBeModel

    // The model's hide result becomes the isOk flag passed to listeners' onClosed.
    balloonBeModel.hideWithResult.advise(lifetime) { value ->
      val hideStringKey = 52636798210487L
      if (logger.isTraceEnabled) {
        logger.trace(decryptString(-1974005627, 1973994552, hideStringKey.toInt()) + value)
      }
      hideAndDispose(value)
    }

    // Subscribed before the put below, so the put of this balloon's own entry arrives here as an
    // Add and only takes the trace branch.
    beBalloons.adviseAddRemove(lifetime) { kind: AddRemove, key: Int, value: BeBalloon ->
      val mapStringKey = 98970384383523L
      if (logger.isTraceEnabled) {
        logger.trace(decryptString(-1452966116, -1452976743, mapStringKey.toInt()) + kind
                     + decryptString(-1452966115, 1452998376, mapStringKey.toInt()) + key)
      }

      // Removal of this balloon's own entry by anyone closes it as not OK; events for other
      // balloons' keys are only traced.
      if (key == balloonRdMapId && kind == AddRemove.Remove) {
        if (logger.isTraceEnabled) {
          logger.trace(decryptString(-1452966118, -1452995096, mapStringKey.toInt()) + key)
        }
        hideAndDispose(false)
      }
      else {
        logger.trace(decryptString(-1452966117, -1452976075, mapStringKey.toInt()))
      }
    }

    if (logger.isTraceEnabled) {
      logger.trace(decryptString(-156729381, -156736555, stringKey.toInt()) + balloonRdMapId
                   + decryptString(-156729382, 156758308, stringKey.toInt()))
    }
    // Publishing the entry is the last model step, after context and subscriptions are in place.
    beBalloons.put(balloonRdMapId, balloonBeModel)

    // Fired after the put so the published model receives a layout pass.
    balloonBeModel.updateLayout.fire(Unit)

    // Application-wide listeners hear of the balloon only after it is published.
    balloonListener.balloonShown(this)
  }

  /**
   * Looks up the publisher on the application message bus each time it is read.
   */
  private val balloonListener: BalloonListener
    get() = ApplicationManager.getApplication().messageBus.syncPublisher(BalloonListener.TOPIC)

  /**
   * Chooses one of three context kinds by the kind of anchor component; a null tracker, a null
   * location or a missing text control id leaves the context unset.
   */
  private fun enrichContext(beBalloon: BeBalloon, tracker: PositionTracker<Balloon>?, preferredPosition: Balloon.Position?) {
    tracker ?: return

    val point = tracker.recalculateLocation(this) ?: return

    val beBalloonPosition = BeUtil.toBePosition(preferredPosition)
    // A static tracker keeps its component inside the RelativePoint, so the point's original
    // component is used; other trackers supply their own component.
    val component = if (tracker is PositionTracker.Static<*>) point.originalComponent else tracker.component

    if (component is EditorComponentImpl) {
      // A context derived from the point is preferred when it is already an editor context; it is
      // requested with no position, unlike the fallback below.
      val pointContext = BeBackendContextProvider.getPointContext(session, point, null)
      if (pointContext is BePopupPositionEditorContext) {
        beBalloon.context.set(pointContext)
        return
      }

      val editor = component.editor
      val textControlId = editor.getTextControlId() ?: return
      // When the editor carries an anchor popup position, it is converted from visual to logical
      // coordinates and sent as an anchor context; otherwise a plain editor context with the
      // preferred position is used.
      val visualPosition = editor.getUserData(PopupFactoryImpl.ANCHOR_POPUP_POSITION)
      beBalloon.context.set(
        if (visualPosition == null)
          BePopupPositionEditorContext(textControlId, beBalloonPosition)
        else {
          val logicalPosition = editor.visualToLogicalPosition(visualPosition)
          BePopupPositionEditorAnchorContext(BeEditorAnchor(logicalPosition.line, logicalPosition.column, logicalPosition.leansForward), textControlId, beBalloonPosition)
        }
      )
    }
    else if (component is EditorGutterComponentEx) {
      // Only an EditorImpl with a synchronizer and a text control id gets a gutter context, with
      // the line taken from the point and column 0.
      val editor = component.editor
      (editor as? EditorImpl)?.let { editorImpl ->
        BackendEditorHost.getSynchronizer(editorImpl)?.let { synchronizer ->
          val textControlId = synchronizer.textControlId ?: return
          val lineNumber = editorImpl.xyToLogicalPosition(point.originalPoint).line
          beBalloon.context.set(BePopupPositionEditorGutterContext(lineNumber, 0, textControlId, beBalloonPosition))
        }
      }

    }
    else {
      // Any other component gets whatever point context the provider returns, and nothing is set
      // when that is null.
      val pointContext = BeBackendContextProvider.getPointContext(session, point, position = beBalloonPosition)
      pointContext?.let { beBalloon.context.set(it) }
    }
  }

  /**
   * Always reports 0x0, whatever the content.
   */
  override fun getPreferredSize(): Dimension {
    return Dimension(0, 0)
  }

  override fun setBounds(bounds: Rectangle?) {
  }

  override fun addListener(listener: JBPopupListener) {
    myPopupListeners.add(listener)
  }

  /**
   * Each listener gets its own event object.
   */
  private fun fireBeforeShown() {
    for (listener in myPopupListeners) {
      listener.beforeShown(LightweightWindowEvent(this))
    }
  }

  /**
   * Passes isOk through to every listener's onClosed event.
   */
  private fun fireOnClosed(isOk: Boolean) {
    for (listener in myPopupListeners) {
      listener.onClosed(LightweightWindowEvent(this, isOk))
    }
  }

  /**
   * Equivalent to hide(false).
   */
  override fun hide() {
    logger.trace(decryptString(1524884768, -1524891518, 37708287976456L.toInt()))
    hideAndDispose(false)
  }

  override fun hide(ok: Boolean) {
    val stringKey = 509512625390L
    logger.trace(decryptString(1588489669, -1588484698, stringKey.toInt()) + ok
                 + decryptString(1588489668, 1588482711, stringKey.toInt()))
    hideAndDispose(ok)
  }

  /**
   * Called from every close path; the order below matters.
   */
  private fun hideAndDispose(isOk: Boolean) {
    val stringKey = 125246702124804L
    logger.trace(decryptString(-1160790479, 1160800530, stringKey.toInt()) + isOk + "")

    // Makes repeated calls no-ops, including the call back into dispose from Disposer.dispose at
    // the end; a hide before any show still passes this guard and runs the full teardown.
    if (lifetimeDefinition.isNotAlive) {
      logger.trace(decryptString(-1160790480, 1160798656, stringKey.toInt()))
      return
    }

    logger.trace(decryptString(-1160790477, -1160782525, stringKey.toInt()))

    isShown = false

    showingContainer?.remove(settings.content)

    logger.trace(decryptString(-1160790478, -1160803556, stringKey.toInt()))
    // Terminated before the map removal, so the removal cannot come back through the map
    // subscription and the hide-result subscription is also gone.
    lifetimeDefinition.terminate()
    fireOnClosed(isOk)

    logger.trace(decryptString(-1160790475, -1160796656, stringKey.toInt()) + balloonRdMapId
                 + decryptString(-1160790476, 1160802771, stringKey.toInt()))
    // Removes only this balloon's entry; it is a no-op when show never put one.
    beBalloons.remove(balloonRdMapId)

    // Leads back into dispose and hideAndDispose, which the lifetime guard above stops.
    Disposer.dispose(this)
  }

  override fun setAnimationEnabled(enabled: Boolean) {
  }

  /**
   * True only between a successful show and hideAndDispose.
   */
  override fun wasFadedIn(): Boolean {
    return isShown
  }

  override fun wasFadedOut(): Boolean {
    // Becomes true once hideAndDispose terminates the lifetime, and stays false before show.
    return !lifetime.isAlive
  }

  override fun isDisposed(): Boolean {
    return !lifetime.isAlive
  }

  override fun setTitle(title: String?) {
    // Delegates to the settings object.
    settings.setTitle(title)
  }

  override fun dispose() {
    hideAndDispose(false)
  }

  override fun revalidate() {
    // Re-fires a layout pass on the published model; it does nothing before show.
    balloonBeModel?.updateLayout?.fire(Unit)
  }

  override fun revalidate(tracker: PositionTracker<Balloon>) {
    // The tracker argument is ignored; this behaves like revalidate().
    balloonBeModel?.updateLayout?.fire(Unit)
  }

  fun setOnClickListener(onClickListener: ActionListener?) {
    myOnClickListener = onClickListener
  }
}
