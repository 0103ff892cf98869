/*
 * Turns the cached results of an action update session into models for a remote frontend, and
 * holds a small table of encoded strings that is decoded on demand for a key name, cache names and
 * log text. dumpUpdateSessionCaches walks every cache entry, drops actions the frontend must not
 * get, resolves an id for each action and sorts entries by cache name into presentations, group
 * children and inline-action lists. Groups that got children but no presentation then get their
 * presentations computed concurrently. When a target group is given, checkResultForTargetGroup
 * logs errors if nothing was produced or if some of its groups have no children entry.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.EmptyAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehavior
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.actionSystem.remoting.ActionWithMergeId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.util.Key
import com.jetbrains.rd.actions.DynamicActionsIdHolder
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionIdAndPresentationModel
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

// Per-position XOR keys used when unpacking the encrypted string table
private val CHUNK_KEYS = intArrayOf(96, 21, 88, 105, 89, 78, 22)

// Encrypted string table: length-prefixed chunks of two blobs, each chunk XOR-decoded on load
private val encryptedStrings: Array<String?> = run {
  // Sixteen slots are filled in chunk order, and count advances once per chunk; a seventeenth
  // chunk would throw ArrayIndexOutOfBoundsException.
  val table = arrayOfNulls<String>(16)
  var count = 0
  // The packed string data is not part of this source: blank placeholders of its shape stand in.
  var data = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
  var length = data.length
  // The first chunk's length comes from a fixed character code, while each later length is read
  // from the character just before that chunk.
  var chunkLength = 'W'.code
  // Starting at -1 makes the increment at the loop top land on 0; after a chunk, position sits on
  // the next length character and the increment skips it.
  var position = -1
  var xorKey = 20
  var secondBlob = false
  while (true) {
    position++
    val chunk = data.substring(position, position + chunkLength).toCharArray()
    for (index in chunk.indices) {
      // The mask is xorKey xor CHUNK_KEYS[index % 7], so it repeats every 7 characters and
      // restarts with each chunk; for example, index 8 with xorKey 20 uses 20 xor 21 = 1.
      chunk[index] = (chunk[index].code xor (xorKey xor CHUNK_KEYS[index % 7])).toChar()
    }
    table[count++] = String(chunk).intern()
    position += chunkLength
    // Each length character must leave enough data for its chunk, or substring throws.
    if (position < length) {
      chunkLength = data[position].code
    }
    else if (!secondBlob) {
      // The second blob is read once with its own first length and xorKey, and position is reset
      // the same way as at the start.
      data = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
      length = data.length
      chunkLength = 26
      position = -1
      xorKey = 98
      secondBlob = true
    }
    else {
      break
    }
  }
  table
}

/**
 * Parallel to encryptedStrings by slot, and filled lazily by decryptString.
 */
private val decryptedStrings = arrayOfNulls<String>(16)

// Substitution table selected by the first character of an encrypted entry
private val SHIFT_TABLE = intArrayOf(
  254, 168, 53, 150, 40, 249, 248, 20, 242, 180,
  165, 233, 212, 155, 92, 47, 152, 90, 63, 241,
  203, 245, 60, 116, 195, 27, 22, 143, 56, 175,
  23, 169, 189, 43, 62, 85, 171, 89, 6, 132,
  162, 72, 159, 5, 156, 151, 28, 218, 167, 77,
  70, 61, 110, 125, 185, 197, 199, 164, 48, 82,
  179, 80, 16, 140, 100, 193, 65, 18, 127, 73,
  30, 44, 3, 71, 210, 34, 208, 67, 217, 176,
  220, 32, 202, 128, 35, 251, 136, 183, 146, 158,
  38, 247, 227, 55, 7, 41, 235, 33, 14, 106,
  243, 209, 186, 78, 184, 1, 108, 12, 50, 79,
  191, 211, 109, 9, 240, 74, 37, 15, 138, 231,
  122, 117, 196, 96, 112, 148, 95, 129, 190, 99,
  57, 223, 36, 181, 19, 192, 137, 68, 153, 119,
  244, 59, 49, 102, 91, 8, 232, 39, 182, 111,
  252, 97, 238, 0, 226, 216, 239, 114, 174, 76,
  52, 214, 69, 139, 21, 228, 141, 201, 83, 194,
  188, 104, 81, 163, 103, 145, 46, 58, 120, 219,
  130, 200, 26, 215, 84, 144, 118, 229, 93, 123,
  88, 178, 101, 207, 75, 177, 133, 161, 51, 198,
  2, 206, 29, 86, 172, 45, 87, 224, 66, 10,
  135, 134, 124, 105, 42, 166, 98, 157, 225, 250,
  17, 149, 154, 107, 64, 25, 187, 237, 115, 160,
  221, 222, 126, 173, 11, 13, 94, 205, 147, 113,
  131, 213, 121, 24, 255, 236, 253, 142, 170, 204,
  230, 54, 234, 31, 4, 246
)

// Decodes and caches an entry of the encrypted string table
private fun decryptString(index: Int, seed: Int, key: Int): String {
  // The slot must fall in 0..15, or both array reads throw; the same index and key always map to
  // the same slot.
  val slot = (index xor key xor 0x5ef6) and 0xffff
  if (decryptedStrings[slot] == null) {
    val chars = encryptedStrings[slot]!!.toCharArray()
    // The first character picks the offset before it is decoded itself, because the XOR loop below
    // starts at index 0.
    val offset = SHIFT_TABLE[chars[0].code and 0xff]
    val mixed = seed xor key
    // The even and odd keys start from the low and second bytes of seed xor key, minus the offset
    // and wrapped into 0..255; for example, 10 - 20 gives -10, which becomes 246.
    var evenKey = (mixed and 0xff) - offset
    if (evenKey < 0) evenKey += 256
    var oddKey = ((mixed and 0xffff) ushr 8) - offset
    if (oddKey < 0) oddKey += 256
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenKey).toChar()
        // Each key is rotated right by 3 within 8 bits and mixed with the decoded character (1
        // becomes 32 before the XOR), so every character depends on all earlier ones of the same
        // parity.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
      }
      else {
        chars[i] = (chars[i].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
      }
    }
    // Later calls with the same slot return this cached string without decoding again.
    decryptedStrings[slot] = String(chars).intern()
  }
  return decryptedStrings[slot]!!
}

internal val LOG = logger<BackendAsyncActionHost>()
/**
 * The key's name is read from the string table when the file is loaded.
 */
internal val CompositeIdWrapperGroupKey = Key.create<List<AnAction>>(decryptString(-1336914000 - -13629, 1336914000 - 14984, 59393765857813L.toInt()))
internal suspend fun dumpUpdateSessionCaches(updateSession: SuspendingUpdateSession, session: ClientAppSession, converter: BackendActionConverter, options: BackendActionConverter.Options, targetGroup: ActionGroup?): Triple<List<ActionIdAndPresentationModel>, List<GroupIdAndChildrenModel>, List<GroupIdAndChildrenModel>> {
  // presentationSet marks ids that already have a presentation, so the concurrent step below skips
  // them; childrenMap keeps each group action by id for that step and for the target check.
  val presentationSet = HashSet<String>()
  val childrenMap = HashMap<String, AnAction>()
  val presentationResult = mutableListOf<ActionIdAndPresentationModel>()
  val childrenResult = mutableListOf<GroupIdAndChildrenModel>()
  val inlineActions = mutableListOf<GroupIdAndChildrenModel>()
  val dynamicIdsHolder = session.serviceAsync<DynamicActionsIdHolder>()
  // The block runs once per cached action and cache name, with the cached value.
  updateSession.visitCaches { action, key, value ->
    if (action is Separator) return@visitCaches
    if (action is EmptyAction) return@visitCaches
    if (action is CompositeIdWrapperGroup) return@visitCaches
    if ((action as? ActionRemoteBehaviorSpecification)?.behavior == ActionRemoteBehavior.FrontendOnly) return@visitCaches

    // The id comes from the provider first, then the merge id, and only then from a dynamically
    // created id.
    val actionId = BackendActionIdProvider.getId(action, session)
                   ?: (action as? ActionWithMergeId)?.mergeId
                   ?: dynamicIdsHolder.getOrCreateId(action)

    // For this cache name the value is cast to Presentation; any other type throws
    // ClassCastException.
    if (key == decryptString(1713215970 - 11326, 1713215970 - 36797, 14574537225048L.toInt())) {
      val presentation = value as Presentation
      presentationResult.add(ActionIdAndPresentationModel(actionId, toModel(presentation, action)))
      presentationSet.add(actionId)

      @Suppress("UNCHECKED_CAST")
      val inlineGroup: List<AnAction> = presentation.getClientProperty(ActionUtil.INLINE_ACTIONS) as List<AnAction>? ?: return@visitCaches
      // Children for which createModel returns null are dropped from the model list.
      val inlineChildren = inlineGroup.mapNotNull { converter.createModel(it, options) }
      inlineActions.add(GroupIdAndChildrenModel(actionId, inlineChildren))
    }
    else if (key == decryptString(1713215970 - 11325, -1713215970 - -19253, 14574537225048L.toInt())) {
      @Suppress("UNCHECKED_CAST")
      val actions = value as List<AnAction>
      val actionModels = actions.mapNotNull {
        if ((it as? ActionRemoteBehaviorSpecification)?.behavior == ActionRemoteBehavior.FrontendOnly) {
          null
        } else {
          converter.createModel(it, options)
        }
      }
      childrenResult.add(GroupIdAndChildrenModel(actionId, actionModels))
      // A repeated id adds another children entry, but the map keeps only the last action.
      childrenMap[actionId] = action
    }
  }
  // awaitAll returns results in the order of childrenResult; if one job fails, coroutineScope
  // cancels the rest and rethrows.
  presentationResult.addAll(coroutineScope {
    childrenResult
      .filter { it.id !in presentationSet }
      .map { childrenEntry -> async(block = BackendAsyncActionUpdateHostDumpUpdateSessionCachesClosure3x2x1(childrenMap, childrenEntry, updateSession)) }
      .awaitAll()
  })

  if (targetGroup != null) {
    checkResultForTargetGroup(targetGroup, session, presentationResult, childrenResult, childrenMap)
  }

  return Triple(presentationResult, childrenResult, inlineActions)
}

/**
 * Only logs; none of the passed lists or the map are changed.
 */
private fun checkResultForTargetGroup(targetGroup: ActionGroup, session: ClientAppSession, presentations: MutableList<ActionIdAndPresentationModel>, children: MutableList<GroupIdAndChildrenModel>, childrenMap: HashMap<String, AnAction>) {
  if (presentations.isEmpty() && children.isEmpty()) {
    // A wrapper group reports its own id instead of a provider id.
    val id = (targetGroup as? CompositeIdWrapperGroup)?.id ?: BackendActionIdProvider.getId(targetGroup, session)
    LOG.error(decryptString(-1215805320 - 7922, 1215805320 - 7814, 71338190993266L.toInt()) + targetGroup.javaClass.name +
              decryptString(-1215805320 - 7921, 1215805320 - 11970, 71338190993266L.toInt()) + id)
    return
  }

  // A wrapper group is checked through its actions, and any other group is checked as itself.
  val actions = (targetGroup as? CompositeIdWrapperGroup)?.actions ?: listOf(targetGroup)
  // Non-group actions are ignored, and group ids with no childrenMap entry are joined into a
  // single message.
  val missingGroupIds = actions.asSequence().filterIsInstance<ActionGroup>()
    .mapNotNull { group -> BackendActionIdProvider.getId(group, session).takeIf { childrenMap[it] == null } }
    .joinToString(decryptString(-1215805320 - 7927, -1215805320 - 13642, 71338190993266L.toInt()))
  if (missingGroupIds.isNotEmpty()) {
    LOG.error(decryptString(-1215805320 - 7926, 1215805320 + 3139, 71338190993266L.toInt()) + missingGroupIds)
  }
}
