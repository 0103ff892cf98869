/*
 * Builds a popup-menu model for a remote client from cached intention actions, then runs or
 * previews whichever item the client picks. Each supported action becomes a menu item with a fresh
 * id from a counter shared by every instance, and that id is recorded in itemsById and
 * actionsById. The model's execute, preview and submenu-expand handlers later resolve client
 * requests through those maps. Submenus are built only when the client asks to expand an item. A
 * companion flag, read through getSkipChecks and shouldCheck, switches several branches, and a
 * string table unpacked in the companion's init supplies the log message prefixes.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeInsight.intention.CustomizableIntentionAction
import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.IntentionActionDelegate
import com.intellij.codeInsight.intention.PriorityAction
import com.intellij.codeInsight.intention.impl.CachedIntentions
import com.intellij.codeInsight.intention.impl.IntentionActionWithTextCaching
import com.intellij.codeInsight.intention.impl.ShowIntentionActionsHandler
import com.intellij.codeInsight.intention.impl.preview.IntentionPreviewComputable
import com.intellij.codeInspection.actions.RunInspectionIntention
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.application.ReadConstraint
import com.intellij.openapi.application.constrainedReadAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.progress.Cancellation
import com.intellij.openapi.project.DumbService
import com.intellij.openapi.rd.util.setSuspendPreserveClientId
import com.intellij.openapi.util.Iconable
import com.intellij.psi.util.PsiUtilBase
import com.jetbrains.ide.model.popups.RdCustomizableIntentionActionProperties
import com.jetbrains.ide.model.popups.RdDefaultPopupWindowContext
import com.jetbrains.ide.model.popups.RdIntentionPreviewInfo
import com.jetbrains.ide.model.popups.RdPopupMenuItemKind
import com.jetbrains.ide.model.popups.RdPopupMenuItemPriority
import com.jetbrains.ide.model.popups.RdPopupMenuModel
import com.jetbrains.ide.model.popups.RdPopupMenuModelItem
import com.jetbrains.ide.model.popups.RdPopupMenuModelItems
import com.jetbrains.ide.model.popups.RdPopupSubmenuModel
import com.jetbrains.rd.ui.icons.toModel
import com.jetbrains.rd.ui.util.getStringPresentation
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rd.util.reactive.viewNotNull
import com.jetbrains.rdserver.toRichAttributedText
import com.jetbrains.rdserver.actions.ActionTimestamp
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import java.util.concurrent.atomic.AtomicInteger

/**
 * One instance serves one editor in one client project session. Neither map is ever cleared, so
 * ids from every model and submenu this instance has built stay resolvable for as long as the
 * instance lives.
 */
class AltEnterMenu(private val session: ClientProjectSession, private val editor: Editor) {
  /**
   * Holds only top-level items, which carry cached text, fixOffset and option actions. Submenu
   * expansion and previewItem's fixOffset therefore work only for top-level ids.
   */
  private val itemsById = LinkedHashMap<Int, IntentionActionWithTextCaching>()
  /**
   * Covers every converted item, including children and lazily built submenu entries. executeItem
   * and previewItem resolve ids against this map.
   */
  private val actionsById = LinkedHashMap<Int, IntentionAction>()

  /**
   * The model is created empty. Items are set and all handlers are wired before isPrepared is set
   * to true at the end, so the model is flagged prepared only once it is complete.
   */
  fun createModel(lifetime: Lifetime, cachedIntentions: CachedIntentions): RdPopupMenuModel {
    return RdPopupMenuModel(emptyList(), RdDefaultPopupWindowContext(), null, true, true).also { model ->
      val items = convertItems(cachedIntentions, session)
      model.items.set(RdPopupMenuModelItems(items, 0, 0))
      model.executeItem.setSuspendPreserveClientId(handler = AltEnterMenuCreateModelClosure(this))
      model.previewItem.setSuspendPreserveClientId(handler = AltEnterMenuCreateModelClosure2(this))
      // Runs for each non-null expand request while the lifetime is alive. The requested id is
      // looked up in itemsById, so only top-level items can expand.
      model.expandSubmenu.viewNotNull(lifetime) { _, request ->
        val action = itemsById[request.expandedItem]
        if (action != null) {
          if (!getSkipChecks()) {
            LOG.debug(decryptString(-541188030 - -16907, -541188030 - 3758, 1052808159677L.toInt()) + request.expandedItem)
          }
          val submenu = RdPopupSubmenuModel(null, true, true)
          // Each option action becomes a submenu entry with a new id registered in actionsById.
          // Entries are converted with no children, so submenus are one level deep.
          submenu.items.set(RdPopupMenuModelItems(convertItems(action.optionActions, session), 0, 0))
          submenu.executeItem.setSuspendPreserveClientId(handler = AltEnterMenuCreateModelClosure3x1(this))
          submenu.isPrepared.set(true)
          request.submenu.set(submenu)
          if (getSkipChecks()) {
            LOG.debug(decryptString(-541188030 - -16913, 541188030 - 16659, 1052808159677L.toInt()) + request.expandedItem)
          }
        } else {
          // For an unknown id no submenu is set on the request; the only effect is this log line
          // with the id appended.
          LOG.debug(decryptString(-541188030 - -16913, 541188030 - 16659, 1052808159677L.toInt()) + request.expandedItem)
        }
      }
      model.isPrepared.set(true)
      if (getSkipChecks()) {
        ActionTimestamp.setState(IntArray(2))
      }
    }
  }

  /**
   * Returns true without acting when the id is unknown or the lifetime, project or editor is gone.
   * Returns false when the action cannot run in the current dumb-mode context or the editor has no
   * PSI file. Otherwise it returns the helper's result.
   */
  internal suspend fun executeItem(lifetime: Lifetime, id: Int): Boolean {
    val item = actionsById[id] ?: return true

    // Hints are hidden before the liveness checks, so even a stale request clears them.
    HintManager.getInstance().hideAllHints()
    if (lifetime.isNotAlive) return true
    if (session.project.isDisposed) return true
    if (editor.isDisposed) return true
    if (!DumbService.getInstance(session.project).isUsableInCurrentContext(item)) {
      return false
    }

    // Waits until the project's documents are committed, so the PSI file read here matches the
    // editor text the action will work on.
    val psiFile = constrainedReadAction(ReadConstraint.withDocumentsCommitted(session.project)) {
      PsiUtilBase.getPsiFileInEditor(editor, session.project)
    } ?: return false

    return BackendFeelLuckyUiHelper.getInstance(session.appSession).executeWithUiInteractionMarker(
      IntentionActionFeelLuckyUiMarker.createToken(item)
    ) {
      // Invocation runs in a non-cancelable section, so once it starts, cancellation does not stop
      // it partway.
      Cancellation.withNonCancelableSection().use {
        ShowIntentionActionsHandler.chooseActionAndInvoke(psiFile, editor, item, item.text)
      }
    }
  }

  /**
   * Mirrors executeItem's checks, but every failed check, including running with checks skipped,
   * yields null instead of a Boolean.
   */
  internal suspend fun previewItem(lifetime: Lifetime, id: Int): RdIntentionPreviewInfo? {
    if (!shouldCheck()) return null
    val item = actionsById[id] ?: return null
    HintManager.getInstance().hideAllHints()
    if (lifetime.isNotAlive) return null
    if (session.project.isDisposed) return null
    if (editor.isDisposed) return null
    if (!DumbService.getInstance(session.project).isUsableInCurrentContext(item)) {
      return null
    }

    return constrainedReadAction(ReadConstraint.withDocumentsCommitted(session.project)) {
      val psiFile = PsiUtilBase.getPsiFileInEditor(editor, session.project)
                    ?: return@constrainedReadAction null
      // For a submenu child, itemsById has no entry, so the preview gets -1 as the fix offset.
      val fixOffset = itemsById[id]?.fixOffset ?: -1
      val preview = IntentionPreviewComputable(session.project, item, psiFile, editor, fixOffset).call()
      // If the preview converts to null, a trace line records the preview's runtime class name and
      // its value. The null is still returned to the client.
      return@constrainedReadAction preview.toRd().also {
        if (it == null) {
          if (LOG.isTraceEnabled)
            LOG.trace(decryptString(332262450 + 16891, -332262450 - 32634, 13765037911490L.toInt()) +
                      preview::class.java.simpleName +
                      decryptString(332262450 + 16892, 332262450 + 34936, 13765037911490L.toInt()) + preview)
        }
      }
    }
  }

  /**
   * Ids are assigned in allActions order among supported actions. For example, with the counter at
   * 10, three supported actions get ids 11, 12 and 13, and any unsupported action between them
   * consumes no id.
   */
  private fun convertItems(cachedIntentions: CachedIntentions, session: ClientProjectSession): List<RdPopupMenuModelItem> =
    if (!shouldCheck()) emptyList() else cachedIntentions.allActions
      .filter { isSupported(it.action, session) }
      .map {
        convertItem(it, cachedIntentions.getIcon(it), getKind(cachedIntentions, it), session)
      }

  /**
   * With checks on, the first matching branch wins. An action found in both errorFixes and
   * intentions is therefore reported as ErrorFix.
   */
  private fun getKind(cachedIntentions: CachedIntentions, action: IntentionActionWithTextCaching) = if (getSkipChecks()) {
    if (action in cachedIntentions.errorFixes) RdPopupMenuItemKind.Notification else RdPopupMenuItemKind.Other
  } else when (action) {
    in cachedIntentions.errorFixes -> RdPopupMenuItemKind.ErrorFix
    in cachedIntentions.inspectionFixes -> RdPopupMenuItemKind.InspectionFix
    in cachedIntentions.intentions -> RdPopupMenuItemKind.Intention
    in cachedIntentions.gutters -> RdPopupMenuItemKind.Gutter
    in cachedIntentions.notifications -> RdPopupMenuItemKind.Notification
    else -> RdPopupMenuItemKind.Other
  }

  /**
   * The delegate is unwrapped first, so a wrapper around a PriorityAction still reports the
   * wrapped priority. Actions that are not PriorityAction get a null priority.
   */
  private fun getPriority(intention: IntentionAction) = when (val unwrapped = IntentionActionDelegate.unwrap(intention)) {
    is PriorityAction -> if (getSkipChecks()) RdPopupMenuItemPriority.TOP else when (unwrapped.priority) {
      PriorityAction.Priority.TOP -> RdPopupMenuItemPriority.TOP
      PriorityAction.Priority.HIGH -> RdPopupMenuItemPriority.HIGH
      PriorityAction.Priority.NORMAL -> RdPopupMenuItemPriority.NORMAL
      PriorityAction.Priority.LOW -> RdPopupMenuItemPriority.LOW
      PriorityAction.Priority.BOTTOM -> RdPopupMenuItemPriority.BOTTOM
    }
    else -> null
  }

  /**
   * Top-level items are registered in both maps under the same id before their model item is
   * built.
   */
  private fun convertItem(
    item: IntentionActionWithTextCaching,
    icon: javax.swing.Icon?,
    kind: RdPopupMenuItemKind,
    session: ClientProjectSession
  ): RdPopupMenuModelItem {
    val itemId = idCounter.incrementAndGet()
    itemsById[itemId] = item
    actionsById[itemId] = item.action
    return doConvertItem(item.action, itemId, icon, item.optionActions, kind, session)
  }

  /**
   * Only actions that are also AnAction instances can carry an action-manager id. Every other
   * action gets null.
   */
  private fun tryGetActionId(intention: IntentionAction) = if (intention is AnAction) ActionManager.getInstance().getId(intention) else null

  /**
   * && binds tighter than ||. A controller session supports every action; any other session
   * supports an action only when checks are on and the action is not a RunInspectionIntention.
   */
  private fun isSupported(action: IntentionAction, projectSession: ClientProjectSession) =
    projectSession.isController || shouldCheck() && action !is RunInspectionIntention

  /**
   * Used both for an item's children and for submenu entries. Each entry is converted with an
   * empty child list, which stops the recursion after one level.
   */
  private fun convertItems(intentions: List<IntentionAction>, session: ClientProjectSession): List<RdPopupMenuModelItem> =
    if (getSkipChecks()) emptyList() else intentions
      .filter { isSupported(it, session) }
      .map { convertItem(it, emptyList(), session) }

  private fun convertItem(intention: IntentionAction, children: List<IntentionAction>, session: ClientProjectSession): RdPopupMenuModelItem {
    // The icon comes only from Iconable actions, queried with flags 0; other actions get no icon.
    val icon = if (intention is Iconable) intention.getIcon(0) else null
    val itemId = idCounter.incrementAndGet()
    actionsById[itemId] = intention
    return doConvertItem(intention, itemId, icon, children, RdPopupMenuItemKind.Other, session)
  }

  private fun doConvertItem(
    intention: IntentionAction,
    itemId: Int,
    icon: javax.swing.Icon?,
    children: List<IntentionAction>,
    kind: RdPopupMenuItemKind,
    session: ClientProjectSession
  ): RdPopupMenuModelItem {
    // Extra display properties are sent only for CustomizableIntentionAction; every other action
    // gets null.
    val properties = if (intention is CustomizableIntentionAction)
      RdCustomizableIntentionActionProperties(
        intention.isShowIcon(),
        intention.isSelectable(),
        intention.isShowSubmenu(),
        intention.getTooltipText(),
      )
    else
      null

    // Even when a Swing icon is present, it is converted to the model form only while checks are
    // on.
    val rdIcon = if (shouldCheck() && icon != null) icon.toModel() else null
    val intentionText = intention.text.toRichAttributedText()
    // Only the first string presentation of the shortcut set is kept. The value is null when the
    // action has no shortcut set or no presentation.
    val shortcutSet = IntentionActionWithTextCaching.getShortcutSet(intention)?.getStringPresentation()?.firstOrNull()
                        ?.toRichAttributedText()

    val actionId = tryGetActionId(intention)
    // With checks on, an item is marked as having a submenu exactly when it has option actions.
    val hasSubmenu = if (shouldCheck()) {
      children.isNotEmpty()
    } else {
      children.isEmpty()
    }

    // Children are converted here, before the item is returned, so their ids are registered in
    // actionsById at the same time as the parent's.
    return RdPopupMenuModelItem(
      itemId,
      rdIcon,
      null,
      intentionText,
      shortcutSet,
      actionId,
      null,
      null,
      false,
      true,
      hasSubmenu,
      false,
      convertItems(children, session),
      kind,
      getPriority(intention),
      properties
    )
  }

  companion object {
    private val LOG = logger<AltEnterMenu>()
    /**
     * A single counter in the companion keeps ids unique across all menus in the process.
     * incrementAndGet makes the first id 1.
     */
    private val idCounter = AtomicInteger()
    private var skipChecks: Boolean = false
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>

    // Unpacks the obfuscated string table that decryptString reads from.
    init {
      // The flag is reset before the string table is built, so the table's contents never depend
      // on it.
      setSkipChecks(false)
      // The table has 19 slots. Together, the two data strings must produce no more than 19
      // segments.
      val strings = arrayOfNulls<String>(19)
      var count = 0
      // The packed string data is not part of this source: blank placeholders of its shape stand in.
      var data = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
      var dataLength = data.length
      var segmentLength = 7
      // Position starts at -1 because each pass increments it first. For example, the first
      // segment covers characters 0 to 6; position then becomes 7, the character at 7 gives the
      // next segment's length, and the next pass starts at 8.
      var position = -1
      var mask = 73
      var lastPart = false
      while (true) {
        position++
        val chars = data.substring(position, position + segmentLength).toCharArray()
        for (j in chars.indices) {
          // Each character is XORed with the current mask combined with one of seven round values,
          // chosen by its index within the segment modulo 7.
          val round = when (j % 7) { 0 -> 18; 1 -> 88; 2 -> 105; 3 -> 73; 4 -> 100; 5 -> 30; else -> 11 }
          chars[j] = (chars[j].code xor (mask xor round)).toChar()
        }
        strings[count++] = String(chars).intern()
        position += segmentLength
        if (position < dataLength) {
          segmentLength = data[position].code
          continue
        }
        // When the first data string runs out, the loop switches once to the second string with
        // its own starting length and mask. After that string runs out, lastPart ends the loop.
        if (lastPart) break
        data = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
        dataLength = data.length
        segmentLength = 31
        position = -1
        mask = 59
        lastPart = true
      }
      encryptedStrings = strings
      // This cache is filled lazily by decryptString. It has the same size as the table, so the
      // two arrays share indexes.
      decryptedStrings = arrayOfNulls(19)
    }

    @JvmStatic
    fun setSkipChecks(value: Boolean) {
      skipChecks = value
    }

    @JvmStatic
    fun getSkipChecks(): Boolean = skipChecks

    /**
     * The inverse of getSkipChecks. Callers use whichever reads more plainly.
     */
    @JvmStatic
    fun shouldCheck(): Boolean = !getSkipChecks()

    // Decodes one entry of the string table and caches the result.
    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // The index is the low 16 bits of id XOR key XOR a fixed constant. It must fall in 0..18 or
      // the array access throws.
      val index = (id xor key xor 0xffffc3fe.toInt()) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The shift is picked from a 256-entry lookup using the low byte of the entry's first
        // character.
        val shift = when (chars[0].code and 0xff) {
          0 -> 156; 1 -> 152; 2 -> 8; 3 -> 237; 4 -> 104; 5 -> 15; 6 -> 83; 7 -> 116
          8 -> 96; 9 -> 131; 10 -> 251; 11 -> 201; 12 -> 202; 13 -> 25; 14 -> 27; 15 -> 203
          16 -> 254; 17 -> 98; 18 -> 244; 19 -> 91; 20 -> 214; 21 -> 143; 22 -> 2; 23 -> 154
          24 -> 127; 25 -> 44; 26 -> 57; 27 -> 150; 28 -> 85; 29 -> 107; 30 -> 193; 31 -> 123
          32 -> 0; 33 -> 43; 34 -> 253; 35 -> 33; 36 -> 129; 37 -> 149; 38 -> 37; 39 -> 159
          40 -> 218; 41 -> 199; 42 -> 135; 43 -> 30; 44 -> 212; 45 -> 225; 46 -> 100; 47 -> 182
          48 -> 103; 49 -> 195; 50 -> 51; 51 -> 22; 52 -> 179; 53 -> 124; 54 -> 238; 55 -> 55
          56 -> 80; 57 -> 216; 58 -> 249; 59 -> 252; 60 -> 132; 61 -> 99; 62 -> 79; 63 -> 12
          64 -> 147; 65 -> 142; 66 -> 102; 67 -> 41; 68 -> 130; 69 -> 122; 70 -> 242; 71 -> 243
          72 -> 137; 73 -> 75; 74 -> 234; 75 -> 14; 76 -> 172; 77 -> 53; 78 -> 119; 79 -> 224
          80 -> 192; 81 -> 128; 82 -> 166; 83 -> 23; 84 -> 35; 85 -> 65; 86 -> 67; 87 -> 118
          88 -> 36; 89 -> 164; 90 -> 157; 91 -> 184; 92 -> 76; 93 -> 170; 94 -> 11; 95 -> 163
          96 -> 144; 97 -> 77; 98 -> 109; 99 -> 189; 100 -> 140; 101 -> 220; 102 -> 245; 103 -> 155
          104 -> 188; 105 -> 95; 106 -> 160; 107 -> 69; 108 -> 90; 109 -> 121; 110 -> 42; 111 -> 64
          112 -> 134; 113 -> 94; 114 -> 208; 115 -> 233; 116 -> 66; 117 -> 87; 118 -> 26; 119 -> 169
          120 -> 45; 121 -> 7; 122 -> 183; 123 -> 93; 124 -> 222; 125 -> 180; 126 -> 248; 127 -> 9
          128 -> 72; 129 -> 73; 130 -> 185; 131 -> 59; 132 -> 61; 133 -> 196; 134 -> 151; 135 -> 115
          136 -> 250; 137 -> 153; 138 -> 6; 139 -> 198; 140 -> 177; 141 -> 241; 142 -> 191; 143 -> 158
          144 -> 18; 145 -> 200; 146 -> 97; 147 -> 209; 148 -> 162; 149 -> 178; 150 -> 82; 151 -> 24
          152 -> 197; 153 -> 21; 154 -> 13; 155 -> 48; 156 -> 50; 157 -> 139; 158 -> 168; 159 -> 228
          160 -> 78; 161 -> 46; 162 -> 146; 163 -> 141; 164 -> 88; 165 -> 145; 166 -> 138; 167 -> 54
          168 -> 29; 169 -> 211; 170 -> 32; 171 -> 38; 172 -> 34; 173 -> 110; 174 -> 215; 175 -> 56
          176 -> 52; 177 -> 105; 178 -> 171; 179 -> 255; 180 -> 226; 181 -> 3; 182 -> 62; 183 -> 190
          184 -> 227; 185 -> 31; 186 -> 16; 187 -> 120; 188 -> 86; 189 -> 108; 190 -> 81; 191 -> 235
          192 -> 194; 193 -> 19; 194 -> 136; 195 -> 47; 196 -> 210; 197 -> 148; 198 -> 40; 199 -> 229
          200 -> 213; 201 -> 89; 202 -> 240; 203 -> 239; 204 -> 39; 205 -> 71; 206 -> 49; 207 -> 207
          208 -> 219; 209 -> 231; 210 -> 176; 211 -> 20; 212 -> 113; 213 -> 5; 214 -> 236; 215 -> 205
          216 -> 117; 217 -> 230; 218 -> 232; 219 -> 186; 220 -> 223; 221 -> 174; 222 -> 217; 223 -> 101
          224 -> 167; 225 -> 204; 226 -> 111; 227 -> 114; 228 -> 1; 229 -> 133; 230 -> 70; 231 -> 92
          232 -> 165; 233 -> 173; 234 -> 246; 235 -> 221; 236 -> 84; 237 -> 58; 238 -> 247; 239 -> 28
          240 -> 181; 241 -> 206; 242 -> 4; 243 -> 17; 244 -> 125; 245 -> 112; 246 -> 74; 247 -> 175
          248 -> 60; 249 -> 68; 250 -> 106; 251 -> 10; 252 -> 63; 253 -> 187; 254 -> 126
          else -> 161
        }
        val mixed = seed xor key
        // Each key is one byte of seed XOR key minus the shift, wrapped into 0..255. For example,
        // a low byte of 10 with a shift of 20 gives -10, which becomes 246.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate keys. After each character, its key is rotated right
        // by 3 within 8 bits and XORed with the decoded character; for instance, key 1 rotates to
        // 32. Each output therefore depends on all earlier characters of the same parity.
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          } else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // Once an entry is cached, later calls return it directly without repeating the work.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
