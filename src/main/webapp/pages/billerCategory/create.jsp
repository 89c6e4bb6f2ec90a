<%@ include file="/pages/common/header.jsp" %>
<h2>Add biller category</h2>
<form name="billerCategory" method="post" action="billerCategory.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Code</td><td><input type="text" name="code" value="<c:out value='${billerCategory.code}'/>"/></td></tr>
    <tr><td>Name</td><td><input type="text" name="name" value="<c:out value='${billerCategory.name}'/>"/></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="billerCategory.do?action=list">Cancel</a>
</form>
<%@ include file="/pages/common/footer.jsp" %>
