package com.gallaria.cisframework;

import androidx.core.content.FileProvider;

/**
 * Subclasses FileProvider without overrides, giving the app a provider class of its own.
 */
public class CISFileProvider extends FileProvider {
}
