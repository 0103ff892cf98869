package com.jetbrains.rdserver.unattendedHost

import java.util.Comparator

// Orders opened files so that selected ones come first
class FilesReopeningServiceOpenFilesConsistentlyOnEdtInlinedSortedByDescendingClosure<T> : Comparator<T> {

  override fun compare(a: T, b: T): Int {
      return compareValues(
          (b as FilesReopeningService.OpenedFileInfo).isSelected,
          (a as FilesReopeningService.OpenedFileInfo).isSelected
      )
  }
}
