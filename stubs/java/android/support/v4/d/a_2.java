// Stand-in for the support library's map class that m.java (its array map) locks on while it
// takes from or gives back to the shared array pools.
package android.support.v4.d;

class a_2 {
}
