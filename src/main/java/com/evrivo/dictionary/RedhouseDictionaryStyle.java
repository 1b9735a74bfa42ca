package com.evrivo.dictionary;

/**
 * Brand settings of the REDHOUSE dictionaries: the defaults of AppSettings.
 */
final class RedhouseDictionaryStyle extends AppSettings {
}
