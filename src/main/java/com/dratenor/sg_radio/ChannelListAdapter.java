/*
 * Feeds the station grid from the list that GridFragment.loadItems supplies, building one
 * ChannelItemView per station up front instead of recycling views. rebuild replaces both lists,
 * tells every registered DataSetObserver, then asks the owner for an update. viewFor lets callers
 * reach a station's row directly.
 */
package com.dratenor.sg_radio;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dratenor.player.Station;
import com.dratenor.player.StationRegistry;

import java.util.ArrayList;
import java.util.List;

class ChannelListAdapter implements ListAdapter
{

	/**
	 * channels and itemViews are parallel lists: the view at index i belongs to the station at
	 * index i, and rebuild keeps that true.
	 */
	List channels;//Station
	List itemViews;//ChannelItemView
	final GridFragment owner;

	List observers; //DataSetObserver
	LayoutInflater inflater;
	ViewGroup parent;
	
	public ChannelListAdapter(GridFragment owner, StationRegistry registry, String userlocation, LayoutInflater inflater, ViewGroup parent)
	{
		this.owner =owner;
		// Created before rebuild runs, because rebuild iterates the observers.
		observers = new ArrayList<DataSetObserver>();
		this.inflater = inflater;
		this.parent = parent; 
		this.rebuild();
	}

	
	public ChannelItemView viewFor(Station channel)
	{
		// indexOf relies on Station's equals; a station that is not in the list gives null.
		int index = this.channels.indexOf(channel);
		if (index!= -1)
		{
			return (ChannelItemView) this.itemViews.get(index);
		}
		else 
			return null;
	}
	
	public void rebuild()
	{				
		this.channels = this.owner.loadItems();
				
		this.itemViews = new ArrayList();
		for(Station channel : (List<Station>)this.channels)
		{
			ChannelItemView itemView = new ChannelItemView(this.owner, this.owner.getActivity(), channel, this.inflater, this.parent);
			itemViews.add(itemView);	
		}
		
		for(DataSetObserver observer : (List<DataSetObserver>)this.observers)
		{
			observer.onChanged();
		}
		this.owner.requestUpdate();
	}
	

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public int getCount() {
		return this.channels.size();
	}


	@Override
	public Object getItem(int index) {
		return this.channels.get(index);
	}


	/**
	 * Every item reports id 0, which matches hasStableIds returning false.
	 */
	@Override
	public long getItemId(int index) {
		return 0;
	}


	@Override
	public int getItemViewType(int position) {
		return 0;
	}


	/**
	 * convertView is ignored and the prebuilt row is returned, so a position outside the list
	 * throws from get.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		return (ChannelItemView) this.itemViews.get(position);
	}


	@Override
	public int getViewTypeCount() {
		return 1;
	}


	@Override
	public boolean hasStableIds() {
		return false;
	}


	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}


	@Override
	public boolean isEnabled(int position) {
		return true;
	}


	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		this.observers.add(observer);
		
	}


	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		this.observers.remove(observer);
		
	}

	
}
