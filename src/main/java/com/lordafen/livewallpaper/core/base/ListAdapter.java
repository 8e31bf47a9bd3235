/*
 * Base list adapter that pairs the data in mData with a selection list, checkItems, used in edit
 * mode. Subclasses must fill mData and override getView, which returns null here. Selection
 * methods change checkItems and call notifyDataSetChanged so the list redraws, and item IDs are
 * simply positions.
 */
package com.lordafen.livewallpaper.core.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ListAdapter<T> extends BaseAdapter{

    protected List<T> checkItems = new ArrayList<>();
    protected LinkedList<T> mData;

    protected boolean isEdit = false;
    public void onChangeEditMode(boolean edit){
        checkItems.clear();
        isEdit = edit;
        notifyDataSetChanged();
    }
    public boolean isAllCheck(){
        // Compares sizes only, so it returns true when both lists are empty.
        return mData.size() == checkItems.size();
    }
    public List<T> getCheckItems(){
        return checkItems;
    }
    /**
     * Toggles the item: indexOf matches by equals, so a checked item is removed and an unchecked
     * one is added.
     */
    public void onCheck(int position){
        int index = checkItems.indexOf(mData.get(position));
        if(index > -1){
            checkItems.remove(index);
        }else{
            checkItems.add(mData.get(position));
        }

        notifyDataSetChanged();
    }

    public void clearAllCheck(){
        checkItems.clear();
        notifyDataSetChanged();
    }

    public void checkAll(){
        int count = mData.size();
        checkItems.clear();
        for(int index = 0; index < count;index++){
            checkItems.add(mData.get(index));
        }
        notifyDataSetChanged();
    }

    /**
     * Removes each checked item from mData but leaves checkItems unchanged.
     */
    public void removeCheckItems(){
        for(int index = 0;index < checkItems.size();index++){
            mData.remove(checkItems.get(index));
        }
        notifyDataSetChanged();
    }

    /**
     * Matches by reference (==) and removes only the first match; it does not refresh the view.
     */
    public void removeCheckItemByItem(File file){
        for(int index = 0;index < checkItems.size();index++){
            if(checkItems.get(index) == file){
                checkItems.remove(index);
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
