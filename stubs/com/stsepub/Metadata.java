// Stand-in for the EPUB engine's book metadata (com.stsepub, no public artifact). The app passes it
// on without reading any of its members.
package com.stsepub;

public class Metadata {
}
