package com.jetbrains.rdserver.ide

/** The host IDE's control flags: none are set in this build, so no caller skips its work. */
object BackendHostIdeInfoApi {
  /**
   * JvmStatic lets Java callers call flags() on the class. It returns null, not an empty array.
   */
  @JvmStatic
  fun flags(): IntArray? = null
}
