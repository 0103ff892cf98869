/*
 * Declares an empty class whose private constructor stops code outside it from creating instances.
 */
package com.jetbrains.rdserver.holders

class UtilityHolder private constructor()
