/*
 * Stand-in for the broker plug-in's codec context (see CodexFactory): the state of one decoding.
 * The stand-in codecs need none, so it is empty.
 */
package id.co.zenlabex.mbplugin.codex;

public class CodexContext {
}
