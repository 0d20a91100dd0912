/*
 * Presents the keys of a MapViews helper as a java.util.Set. Size, membership, hashing, iteration
 * and arrays are answered from the helper's column 0. Bulk checks and bulk removals go to static
 * MapViews methods applied to colGetMap(), and remove and clear change the helper itself.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Set view over column 0 of MapViews. Reads and removals go straight to the helper, and add
 * or addAll always throw.
 */
final class MapKeySet implements Set
{
 final MapViews map;
 MapKeySet(MapViews map)
 {
  this.map=map;
 }

 @Override
 public boolean add(Object object)
 {
  throw new UnsupportedOperationException();
 }

 @Override
 public boolean addAll(Collection collection)
 {
  throw new UnsupportedOperationException();
 }

 @Override
 public void clear()
 {
  this.map.colClear();
 }

 @Override
 public boolean contains(Object object)
 {
  // colIndexOfKey reports a missing key with a negative index, so any index of 0 or more means the
  // key is present.
  return this.map.colIndexOfKey(object)>=0;
 }

 @Override
 public boolean containsAll(Collection collection)
 {
  return MapViews.containsAllKeys(this.map.colGetMap(), collection);
 }

 @Override
 public boolean equals(Object object)
 {
  // Equality with another Set is worked out by MapViews.equalsSet rather than here.
  return MapViews.equalsSet(this, object);
 }

 @Override
 public int hashCode()
 {
  // Sums the key hashes with null counting as 0, the rule java.util.Set defines for hashCode, so
  // this set hashes the same as any other Set with the same keys; for keys "a" and null the result
  // is "a".hashCode().
  int result=0;
  for (int i=map.colSize()-1;i>=0;i--)
  {
   Object object=map.colGetEntry(i, 0);
   result+=(object==null)?0:object.hashCode();
  }
  return result;
 }

 @Override
 public boolean isEmpty()
 {
  return map.colSize()==0;
 }

 @Override
 public Iterator iterator()
 {
  // Column 0 selects keys; the iterator walks the helper through its indices.
  return new IndexedIterator(this.map, 0);
 }

 @Override
 public boolean remove(Object object)
 {
  // A negative index means the key is absent: nothing is removed and false is returned.
  int index=this.map.colIndexOfKey(object);
  if (index>=0)
  {
   map.colRemoveAt(index);
   return true;
  }
  return false;
 }

 @Override
 public boolean removeAll(Collection collection)
 {
  return MapViews.removeAllKeys(this.map.colGetMap(), collection);
 }

 @Override
 public boolean retainAll(Collection collection)
 {
  return MapViews.retainAllKeys(this.map.colGetMap(), collection);
 }

 @Override
 public int size()
 {
  return this.map.colSize();
 }

 @Override
 public Object[] toArray()
 {
  return this.map.colGetArray(0);
 }

 @Override
 public Object[] toArray(Object[] array)
 {
  // Fills or replaces the given array with column 0, the key column.
  return this.map.colToArray(array, 0);
 }
}
