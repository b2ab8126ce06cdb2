package me.elrilin.Counters;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class MySql {
	
	private Connection connection;
	
	/**
	 * Opens the connection with the MySql.Login values of config.yml.
	 */
	public void connect() {
		ConfigManager cm = Main.main.cm;
		try {
			connection = DriverManager.getConnection("jdbc:mysql://"+cm.getString("MySql.Login.Host")+":"+cm.getString("MySql.Login.Port")+"/"+cm.getString("MySql.Login.Database"), cm.getString("MySql.Login.User"), cm.getString("MySql.Login.Password"));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void disconnect() {
		try {
			if(connection != null) connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * False before connect, after disconnect and when the database server has dropped the connection.
	 */
	public boolean isConnected() {
		try {
			return connection != null && connection.isValid(2);
		} catch (SQLException e) {
			return false;
		}
	}
	
	public Connection getConnection() {
		return connection;
	}
	
}
