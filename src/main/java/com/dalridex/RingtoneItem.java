package com.dalridex;

/*Data structure that represents every item of the list that currently occupy screen.
 * @param title Title of item.
 * @param info Additional information of item, for links the icon link.
 * @param resource Resource of item, for links the market link.
 * @param state Value that signals whether item is locked, unlocked or it represents link.
 * */
public class RingtoneItem
{
	 String title;
	 String info;
	 String resource;
	 State state;
	/*Specifies following states of item:
	 * UNLOCKED for free items.
	 * LOCKED for locked items.
	 * LINK for item that has no any file, just link to appropriate application. 
	 */
	public static enum State
	{
		/**
		 * getValue returns these fixed numbers, so they change only if the numbers in the
		 * constructor calls change.
		 */
		UNLOCKED(0), LOCKED(1), LINK(2);
		private final int state;

		State(int state)
		{
			this.state = state;
		}

		public int getValue() { return state; }
		}
	
	/**
	 * For LINK items, info holds the icon link and resource holds the market link.
	 */
	public RingtoneItem(String title, String info, String resource, State state)
	{
		this.title = title;
		this.info = info;
		this.state = state;
		this.resource = resource;
	}
}
