/*
 * Stores players by UUID in Counters and named totals in Counters2, using the connection in
 * Main.main.sql. createUser inserts an unknown player, bumps the "Counter" total, and can
 * broadcast the first-join message with the new number. Every method prints a SQLException instead
 * of throwing it, and then falls back to false or 0.
 */
package me.elrilin.Counters;

import com.mysql.jdbc.PreparedStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Bukkit;

public class MySqlPlayerCounter {
	
	/**
	 * Returns true as soon as one row has that name; no row or a SQL error returns false.
	 */
	public boolean isCounterExists(String Counter) {
		
		try (PreparedStatement ps = (PreparedStatement) Main.main.sql.getConnection().prepareStatement("SELECT Counter,Count FROM Counters2 WHERE Counter = ?")) {
            
            ps.setString(1, Counter);
            
            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                return true;
            }
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	
	/**
	 * Checks first, so calling it twice with the same name inserts one row.
	 */
	public void createCounter(String Counter) {
		if(!isCounterExists(Counter)) {
			try (PreparedStatement ps = (PreparedStatement) Main.main.sql.getConnection().prepareStatement("INSERT INTO Counters2(Counter,Count) VALUES(?,?)")) {
				
				ps.setString(1, Counter);
                ps.setInt(2, 0);
                
                ps.executeUpdate();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		
		}
	}
	
	public boolean isUserExists(UUID uuid) {
		try (PreparedStatement ps = (PreparedStatement) Main.main.sql.getConnection().prepareStatement("SELECT Playername,UUID FROM Counters WHERE UUID = ?")) {
            
            ps.setString(1, uuid.toString());
            
            ResultSet rs = ps.executeQuery();
            
            if(rs.next()) return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * If several rows share the name, the last one read wins; no row or an error yields 0.
	 */
	public int getInt(String Counter) {
		
		int count = 0;
        try (PreparedStatement ps = (PreparedStatement) Main.main.sql.getConnection().prepareStatement("SELECT Counter,Count FROM Counters2 WHERE Counter = ?")) {
            ps.setString(1, Counter);
            ResultSet res = ps.executeQuery();
            while (res.next()){
                if(res.getString("Counter")!=null){
                	count = res.getInt("Count");
                }else{ count = 0; }
            }
            return count;

        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        return count;
		
	}
	
	/**
	 * The new value is computed in Java as getInt plus 1 and written by a separate UPDATE, so a
	 * stored 41 becomes 42. With no matching row, nothing changes.
	 */
	public void setLive(String Counter) {
		
		try (PreparedStatement ps = (PreparedStatement) Main.main.sql.getConnection().prepareStatement("UPDATE Counters2 SET Count=? WHERE Counter = ?")) {
            
			// Parameter 2 is the WHERE name and parameter 1 is the new count, matching the
			// placeholder order in the statement.
			ps.setString(2, Counter);
            ps.setInt(1, getInt(Counter)+1);
                
            ps.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
	}
	
	
	public void createUser(UUID uuid, String Playername) {
		if(!isUserExists(uuid)) {
			try (PreparedStatement ps = (PreparedStatement) Main.main.sql.getConnection().prepareStatement("INSERT INTO Counters(UUID,Playername) VALUES(?,?)")) {
				
				ps.setString(1, uuid.toString());
                ps.setString(2, Playername);
                
                ps.executeUpdate();
				
                // Reached only after the insert succeeds; a failed insert jumps to the catch and
                // skips both the increment and the broadcast.
                setLive("Counter");
                
                if(Main.main.cm.getBool("Counters.First_Join.Enabled")) {
                	// %count% is read after setLive, so from a starting total of 0 the fifth new
                	// player is announced as "#5". The name comes from the online player with this
                	// UUID.
                	Bukkit.broadcastMessage(Main.main.prefix+"§f "+Main.main.cm.getString("Counters.First_Join.Message").replaceAll("&", "§").replaceAll("%player%", Bukkit.getPlayer(uuid).getName()).replaceAll("%count%", ""+getInt("Counter")+""));
                }
                
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	

}
