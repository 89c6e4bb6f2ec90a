<%@ page contentType="text/html;charset=UTF-8" %>
<html>
<head><title>Sign in</title></head>
<body onload="document.forms.login.j_username.focus();">
<h1>zenlabex console</h1>
<form name="login" method="post" action="j_security_check">
  <table>
    <tr><td>User</td><td><input type="text" name="j_username"/></td></tr>
    <tr><td>Password</td><td><input type="password" name="j_password"/></td></tr>
  </table>
  <input type="submit" value="Sign in"/>
</form>
</body>
</html>
