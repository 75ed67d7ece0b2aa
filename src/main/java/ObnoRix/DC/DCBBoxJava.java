/*
 * Empty final class: no state, only the implicit no-argument constructor.
 */
package ObnoRix.DC;

public final class DCBBoxJava 
{
}
