package com.jetbrains.rdserver.clipboard
